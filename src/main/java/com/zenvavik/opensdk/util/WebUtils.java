/*
 * Sends SDK calls over HttpURLConnection. doPost and doGet both encode the parameters with
 * buildQuery, open a connection through getConnection and read the reply with getResponseAsString.
 * Each of them disconnects in a finally block, whether the read succeeds or throws. getConnection
 * passes every final URL through GalvoBexApplication.rewriteUrl before opening it.
 */
package com.zenvavik.opensdk.util;

import com.galvobex.android.core.GalvoBexApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP transport of the SDK: sends the params URL-encoded (UTF-8) as a form POST or as a GET query and returns the reply text.
 */
public class WebUtils {

    private static final String CHARSET = "UTF-8";

    public static String doPost(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
        // The body is encoded before the connection is opened, so an encoding failure leaves no
        // connection to release.
        byte[] content = buildQuery(params).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = getConnection(url, "POST", connectTimeout, readTimeout);
        try {
            // setDoOutput must be set before getOutputStream, or the connection refuses to supply
            // a body stream.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
            // The inner finally closes the stream even if write throws. Closing it before reading
            // completes the request body.
            OutputStream out = conn.getOutputStream();
            try {
                out.write(content);
            } finally {
                out.close();
            }
            return getResponseAsString(conn);
        } finally {
            conn.disconnect();
        }
    }

    public static String doGet(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
        String query = buildQuery(params);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = getConnection(url, "GET", connectTimeout, readTimeout);
        try {
            return getResponseAsString(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection getConnection(String url, String method, int connectTimeout, int readTimeout) throws IOException {
        // The rewrite is applied to the full URL, including any GET query appended by doGet.
        HttpURLConnection conn = (HttpURLConnection) new URL(GalvoBexApplication.rewriteUrl(url)).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Caching is off so that each call reaches the server.
        conn.setUseCaches(false);
        return conn;
    }

    private static String buildQuery(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs with a null key or value are dropped, and & is written only between emitted
            // pairs, so the query never starts with or doubles a separator.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), CHARSET));
        }
        return query.toString();
    }

    // A status of 400 or more makes getInputStream throw an IOException, which the client turns into an ApiException.
    private static String getResponseAsString(HttpURLConnection conn) throws IOException {
        String charset = CHARSET;
        String contentType = conn.getContentType();
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                // The last charset parameter wins. For example, "text/html; charset=GBK" selects
                // GBK, while a bare "charset=" (length 8) keeps UTF-8.
                if (part.toLowerCase().startsWith("charset=") && part.length() > 8) {
                    charset = part.substring(8).trim();
                }
            }
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The whole body is buffered and decoded once, so a multi-byte character split across
            // 4096-byte reads stays intact. An unknown charset name throws
            // UnsupportedEncodingException, which is an IOException.
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
