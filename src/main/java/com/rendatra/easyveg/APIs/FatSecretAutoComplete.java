/*
 * Builds a signed OAuth 1.0 HMAC-SHA1 GET request for the autocomplete method, asking for at most
 * five results, and returns the raw JSON response body as a string. The parameters are added in
 * alphabetical key order and signed through CommonFunctions.sign. The signature is then appended
 * and CommonFunctions.paramify joins them into the query string. Any exception is printed and the
 * method returns the empty string.
 */
package com.rendatra.easyveg.APIs;

import com.rendatra.easyveg.util.CommonFunctions;
import com.rendatra.easyveg.util.Constants;
import com.rendatra.easyveg.util.HTTPURLConnection;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FatSecretAutoComplete {

    public String searchFood(String expression, int current_page) {
        String result = "";
        try {
            List<String> parameters = new ArrayList<>();
            String[] array = new String[0];
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            // URLEncoder turns spaces into "+", which is swapped for "%20", so "green peas" is
            // sent as "green%20peas".
            parameters.add("expression=" + URLEncoder.encode(expression, "utf-8").replace("+", "%20"));
            parameters.add("format=json");
            parameters.add("max_results=5");
            parameters.add("method=" + Constants.FOODS_AUTOCOMPLETE);
            parameters.add("oauth_consumer_key=" + Constants.APP_KEY);
            parameters.add("oauth_nonce=fs" + System.nanoTime());
            parameters.add("oauth_signature_method=HMAC-SHA1");
            parameters.add("oauth_timestamp=" + currentTimeStamp);
            parameters.add("oauth_version=1.0");

            parameters.add("oauth_signature=" + CommonFunctions.sign(Constants.APP_METHOD, Constants.APP_URL, parameters.toArray(array)));

            try {
                result = HTTPURLConnection.sendGet(Constants.APP_URL + "?" + CommonFunctions.paramify(parameters.toArray(array)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
