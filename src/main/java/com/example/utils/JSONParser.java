/*
 * Carries a request out as an HTTP exchange over HttpURLConnection and turns the answer into a
 * JSONObject; any exception is logged and reported as null.
 */
package com.example.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends a request to the web API and parses its JSON answer. GET appends the params to the URL;
 * POST sends them as a form body.
 */
public class JSONParser {

    /**
     * Returns the parsed answer, or null when the request or the parsing fails.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Each name and value is URL-encoded: the pairs q = "a b" and n = 1 give
                // "q=a+b&n=1".
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // Only the exact string "POST" sends a body; any other method is sent as GET.
            boolean post = method.equals("POST");
            if (!post && form.length() > 0) {
                // Joins with & when the URL already has a query: "x?cat=3" plus "n=1" becomes
                // "x?cat=3&n=1".
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            // With no params, a POST still sends an empty form body.
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // For an HTTP error status this throws, so the caller gets null instead of the error
            // page.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            // The whole body must be a JSON object; a top-level array or plain text fails to parse
            // and yields null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", "Request failed: " + url, e);
            return null;
        }
    }
}
