// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in: method, path, auth token and its parameters, read from the query, a
 * url-encoded form or a multipart/form-data body (parsed here); a JSON body stays as text.
 */
public class HttpCall {

    /** A file part of a multipart body. */
    public static class FilePart {
        public final String name;
        public final String fileName;
        public final byte[] data;

        FilePart(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    public final String token;
    public final String body;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final List<FilePart> files = new ArrayList<FilePart>();
    /** The signed-in user's id, set by the server when the token is known. */
    Long uid;

    HttpCall(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        token = exchange.getRequestHeaders().getFirst("galvobex-auth-token");
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(raw, headerParam(type, "boundary"));
            body = "";
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The first file part of that name, or null. */
    public FilePart file(String name) {
        List<FilePart> named = files(name);
        return named.isEmpty() ? null : named.get(0);
    }

    /** All file parts of that name, in order (a field may repeat). */
    public List<FilePart> files(String name) {
        List<FilePart> named = new ArrayList<FilePart>();
        for (FilePart part : files) {
            if (part.name.equals(name)) {
                named.add(part);
            }
        }
        return named;
    }

    public long uid() {
        return uid;
    }

    static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] raw, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineBreak(raw, start);
            int next = indexOf(raw, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && raw[end - 2] == '\r' && raw[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && raw[end - 1] == '\n') {
                end -= 1;
            }
            readPart(raw, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] raw, int start, int end) {
        int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int bodyStart = headerEnd + 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(raw, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            bodyStart = headerEnd + 2;
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
        }
        String name = null;
        String fileName = null;
        String charset = "UTF-8";
        String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                fileName = headerParam(line, "filename");
            } else if (lower.startsWith("content-type:") && headerParam(line, "charset") != null) {
                charset = headerParam(line, "charset");
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = new byte[Math.max(0, end - bodyStart)];
        System.arraycopy(raw, bodyStart, data, 0, data.length);
        if (fileName != null) {
            files.add(new FilePart(name, fileName, data));
        } else {
            try {
                params.put(name, new String(data, charset));
            } catch (UnsupportedEncodingException e) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /** Value of `key=value` (optionally quoted) in a header such as Content-Type or Content-Disposition. */
    static String headerParam(String header, String key) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = piece.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] raw, int at) {
        if (at < raw.length && raw[at] == '\r') {
            at++;
        }
        if (at < raw.length && raw[at] == '\n') {
            at++;
        }
        return at;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
