/*
 * Fetches a URL with a GET and returns the whole body decoded as UTF-8. Error statuses and I/O
 * failures throw to the caller. The connection is disconnected whether the read succeeds or
 * throws.
 */
package com.rendatra.easyveg.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPURLConnection {

    public static String sendGet(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            // For an error status getInputStream throws instead of returning the error body.
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int read; (read = inputStream.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            inputStream.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
