/*
 * Builds one URL-encoded parameter string. For GET it goes in the query; for any other method it
 * is sent as a form body. The request is then sent up to the given number of times, each time over
 * a fresh connection. The first attempt whose body parses as a JSON object is returned. Each
 * failure is logged and retried at once, with no pause between attempts.
 */
package com.jaltanex.katesharma.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP request that returns the response body as JSON. Run it off the main thread.
 */
public class JSONParserAgoraViewer {

    private static final String TAG = JSONParserAgoraViewer.class.getSimpleName();

    /**
     * params (may be null) go in the query for GET and as a form body otherwise. attempts is how
     * many times the request is tried before giving up; null when every attempt failed or the
     * body is not a JSON object.
     */
    public JSONObject makeHttpRequest(String url, String method, Map<String, String> params, int attempts) {
        StringBuilder encoded = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (encoded.length() > 0) encoded.append('&');
                    encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            // Encoding throws before any request is sent, for example on a null key or value, and
            // the whole call gives null.
            return null;
        }
        boolean isGet = "GET".equalsIgnoreCase(method);
        // Example: GET to "a?x=1" with params {k: v} gives "a?x=1&k=v"; a url without "?" gets "?"
        // as the separator. Other methods keep the bare url.
        String target = isGet && encoded.length() > 0 ? url + (url.contains("?") ? "&" : "?") + encoded : url;

        // A zero or negative attempts value still makes one try.
        for (int attempt = 0; attempt < Math.max(1, attempts); attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Accept", "application/json");
                if (!isGet) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(encoded.toString().getBytes("UTF-8"));
                    out.close();
                }
                // A status of 400 or more is read from the error stream, so a JSON error body is
                // returned just like a success, and the caller has to look inside it.
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                // continue still runs the finally block, so the connection is closed before the
                // next attempt.
                if (in == null) continue;
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
                reader.close();
                // A body that is not a JSON object throws here. The error is logged and the loop
                // moves on to the next attempt.
                return new JSONObject(body.toString());
            } catch (Exception e) {
                Log.e(TAG, "Request to " + url + " failed: " + e);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
        return null;
    }
}
