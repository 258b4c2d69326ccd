/*
 * Runs a paged food search through a signed OAuth 1.0 GET request, asking for up to fifty results
 * on the given page, and returns the raw JSON body as a string. Parameters are added in
 * alphabetical key order, signed, logged, and sent with the signature appended last. An encoding
 * or request failure is printed and leaves the empty string.
 */
package com.rendatra.easyveg.APIs;

import android.util.Log;

import com.rendatra.easyveg.util.CommonFunctions;
import com.rendatra.easyveg.util.Constants;
import com.rendatra.easyveg.util.HTTPURLConnection;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FatSecretSearch {

    public String searchFood(String query, int current_page) {
        String result = "";
        try {
            List<String> parameters = new ArrayList<>();
            String[] array = new String[0];
            // Seconds since the epoch for oauth_timestamp; for example 1700000000123 ms becomes
            // 1700000000.
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            parameters.add("format=json");
            parameters.add("max_results=50");
            parameters.add("method=" + Constants.FOODS_SEARCH);
            parameters.add("oauth_consumer_key=" + Constants.APP_KEY);
            parameters.add("oauth_nonce=fs" + System.nanoTime());
            parameters.add("oauth_signature_method=HMAC-SHA1");
            parameters.add("oauth_timestamp=" + currentTimeStamp);
            parameters.add("oauth_version=1.0");
            parameters.add("page_number=" + current_page);
            // Spaces are sent as "%20" rather than URLEncoder's "+", so "brown rice" becomes
            // "brown%20rice".
            parameters.add("search_expression=" + URLEncoder.encode(query, "utf-8").replace("+", "%20"));

            String signature = CommonFunctions.sign(Constants.APP_METHOD, Constants.APP_URL, parameters.toArray(array));
            Log.e("TAG", "Signature : " + signature);
            parameters.add("oauth_signature=" + signature);

            try {
                result = HTTPURLConnection.sendGet(Constants.APP_URL + "?" + CommonFunctions.paramify(parameters.toArray(array)));
            } catch (Exception e) {
                Log.e("FatSecret Error", e.toString());
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
