/*
 * Gathers static helpers for signing FatSecret requests and building an ad request, plus helpers
 * tied to one Context. The Context helpers check connectivity, show toasts, hide the keyboard,
 * fade views in, make cache files and capitalize words. sign builds an OAuth 1.0 base string from
 * the method, URL and sorted parameters. It keys HMAC-SHA1 with the app secret, then Base64- and
 * percent-encodes the digest so it can go straight into a query string. showLoader and hideLoader
 * work on the same FrameLayout: each clears it first, so they can be called in any order or
 * repeatedly.
 */
package com.rendatra.easyveg.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommonFunctions {

    private Context context;

    public CommonFunctions(Context context) {
        this.context = context;
    }

    // OAuth 1.0 HMAC-SHA1 signature of a FatSecret request, encoded to stand in its query string
    public static String sign(String method, String url, String[] params) {
        try {
            // The sort works on a clone, so the caller's array keeps its order.
            String[] sortedParams = params.clone();
            Arrays.sort(sortedParams);
            // The params are joined and then encoded as one string, so '=' becomes %3D and '&'
            // becomes %26. For example {"b=2","a=1"} sorts to "a=1&b=2" and yields
            // "GET&https%3A%2F%2F...&a%3D1%26b%3D2".
            String base = method + "&" + encode(url) + "&" + encode(paramify(sortedParams));
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key is the encoded consumer secret followed by "&", with no token secret after
            // the ampersand.
            mac.init(new SecretKeySpec((encode(Constants.APP_SECRET) + "&").getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the digest on one line. The outer encode turns Base64's '+', '/' and
            // '=' into %2B, %2F and %3D.
            return encode(Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any exception, such as an unknown algorithm or charset, ends here, and the caller
            // gets "" instead of a signature.
            e.printStackTrace();
        }
        return "";
    }

    private static String encode(String value) throws Exception {
        // Converts form encoding to RFC 3986 style. A literal '+' has already become %2B, so
        // replace only touches spaces: "a b*~" goes from "a+b*%7E" to "a%20b%2A~".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    public static String paramify(String[] params) {
        // Joins in array order without encoding anything; an empty array gives "".
        return TextUtils.join("&", params);
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the answer is false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void Toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void HideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // A progress indicator in fml_loader: over a white screen for a first load, over a dimmed one above shown content
    public void showLoader(FrameLayout fml_loader, boolean cover_screen, boolean dim_screen) {
        // Clearing first keeps repeated calls from stacking several progress bars.
        fml_loader.removeAllViews();
        // cover_screen wins over dim_screen. 0x66000000 is black at alpha 0x66, about 40% opacity.
        fml_loader.setBackgroundColor(cover_screen ? Color.WHITE : (dim_screen ? 0x66000000 : Color.TRANSPARENT));
        fml_loader.addView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Clickable so taps land on the overlay and do not reach the views under it.
        fml_loader.setClickable(true);
        fml_loader.setVisibility(View.VISIBLE);
    }

    public void hideLoader(FrameLayout fml_loader) {
        fml_loader.removeAllViews();
        fml_loader.setVisibility(View.GONE);
    }

    public void openViewWithAnimation(View view, int millis) {
        // Alpha goes to 0 before the view becomes visible, so it does not flash at full opacity
        // before the fade.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(millis);
    }

    // A new file in the cache folder that the FileProvider serves
    public File createFileName(Context context, String prefix, String extension) {
        try {
            File folder = new File(context.getCacheDir(), "images");
            // The result of mkdirs is ignored; a folder that already exists is fine.
            folder.mkdirs();
            // A prefix shorter than three characters makes createTempFile throw, and the method
            // then returns null. A null extension gives ".tmp".
            return File.createTempFile(prefix, extension, folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Upper-cases the first letter of every word
    public String capitalize(String text) {
        // A null text throws NullPointerException, since it is not caught.
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            // A character is raised when it starts the text or follows a non-letter, non-digit.
            // "glazed carrots-honey" becomes "Glazed Carrots-Honey", while "2nd" stays "2nd" and
            // other letters are never lowered.
            if (i == 0 || !Character.isLetterOrDigit(builder.charAt(i - 1))) {
                builder.setCharAt(i, Character.toUpperCase(builder.charAt(i)));
            }
        }
        return builder.toString();
    }
}
