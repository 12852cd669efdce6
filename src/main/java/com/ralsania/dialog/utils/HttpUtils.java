/*
 * Synchronous form POST. The params are URL-encoded into one body, sent with a fixed length, and
 * the whole response is read as a string in the same charset. The call blocks its thread while
 * connecting and reading.
 */
package com.ralsania.dialog.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    /**
     * In milliseconds; it applies separately to connecting and to each read, so it does not cap
     * the whole call.
     */
    private static final int TIMEOUT = 10000;

    /**
     * POSTs the params form-encoded and returns the body; throws on a connection failure or a
     * status other than 2xx.
     */
    public static String submitPostData(String url, Map<String, String> params, String encode) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // '&' goes only between pairs, in map iteration order. For example, {a=1, b="x y"}
            // becomes "a=1&b=x+y", since URLEncoder turns a space into '+'.
            if (body.length() > 0) body.append('&');
            // A null value is sent as an empty one, for example "k=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), encode)).append('=').append(URLEncoder.encode(value, encode));
        }
        byte[] data = body.toString().getBytes(encode);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Fixed-length mode needs the exact byte count, which is why the body is encoded to
            // bytes before the connection opens.
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 204 / 100 = 2 passes, while 302 and
            // 404 give 3 and 4 and throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), encode);
            }
        } finally {
            // This runs after a return and after a throw, so the connection is released in both
            // cases.
            connection.disconnect();
        }
    }
}
