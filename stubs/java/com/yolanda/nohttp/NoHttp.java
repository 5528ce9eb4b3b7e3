/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: a small working
 * HTTP client on HttpURLConnection with only the members this app calls. Not the library's code.
 */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NoHttp {
    private static final int TIMEOUT_MS = 10000;

    /**
     * The context is ignored and nothing is set up here, so requests run without this call, while
     * the NoHttp library keeps the context and needs this call before its requests run.
     */
    public static void initialize(Context context) {
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }

    /**
     * Runs the request on the calling thread. A network failure is reported through
     * Response.getException(); any HTTP status is a response.
     */
    public static Response<String> startRequestSync(Request<String> request) {
        HttpURLConnection connection = null;
        try {
            String query = request.encodedParams();
            boolean post = request.getMethod() == RequestMethod.POST;
            String url = post || query.isEmpty() ? request.getUrl() : request.getUrl() + "?" + query;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.getMethod().name());
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            Logger.d(request.getMethod() + " " + request.getUrl() + " -> " + code);
            return new Response<>(code, body.toString("UTF-8"), null);
        } catch (Exception e) {
            Logger.d(request.getMethod() + " " + request.getUrl() + " failed: " + e);
            return new Response<>(0, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
