/*
 * Runs GET and form-encoded POST requests over HttpURLConnection on a JieLoader worker thread,
 * then reports on the main thread through a JieResponse. post builds the form body, request wraps
 * the blocking connect in a loader, connect sends the headers and body and reads the reply through
 * read, and address can rewrite the host. Any IOException, including a status of 400 or above,
 * becomes the failure message.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP requests made off the main thread; the answer, the body text or a failure message, comes
 * back on the main thread.
 */
public class JieHttpClient {

    /**
     * A system property naming a base address such as http://127.0.0.1:8080: it replaces the
     * scheme, host and port of every URL. Unset, URLs are used as written.
     */
    public static final String BASE_ADDRESS_PROPERTY = "jie.http.base";

    public static void get(String url, JieResponse response) {
        // A GET carries no body, so form is null and connect writes no output.
        request("GET", url, new HashMap<String, String>(), null, response);
    }

    public static void post(String url, HashMap<String, String> headers, HashMap<String, String> params, JieResponse response) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The separator is skipped only before the first pair, so {a=1, b=x y} gives
                // a=1&b=x+y; the pair order follows the HashMap's iteration, not insertion.
                form.append(form.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        request("POST", url, headers, form.toString(), response);
    }

    private static void request(final String method, final String url, final HashMap<String, String> headers, final String form, final JieResponse response) {
        new JieLoader() {
            // Set on the worker thread in load and read on the main thread in complete. A
            // RuntimeException in load leaves both fields null, so complete then reports success
            // with a null body.
            private String body = null;
            private String failure = null;

            @Override
            public void load() {
                try {
                    body = connect(method, url, headers, form);
                } catch (IOException e) {
                    // The exception's toString, its class name plus its message, becomes the
                    // failure text.
                    failure = e.toString();
                }
            }

            @Override
            public void complete() {
                if (failure == null) {
                    response.onSuccess(body);
                } else {
                    response.onFailure(failure);
                }
            }
        }.start();
    }

    private static String connect(String method, String url, HashMap<String, String> headers, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address(url)).openConnection();
        connection.setRequestMethod(method);
        // The connect wait is capped at 15 s and each read at 30 s; a timeout throws and so ends
        // as a failure.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Only POST has a form. Setting Content-Type here replaces any Content-Type the caller
        // passed in headers.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream output = connection.getOutputStream();
            output.write(form.getBytes("UTF-8"));
            output.close();
        }
        try {
            int code = connection.getResponseCode();
            // A status from 400 up becomes an IOException holding the code and the URL as written,
            // e.g. HTTP 404 followed by the URL.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + url);
            }
            return read(connection.getInputStream());
        } finally {
            // disconnect runs on both success and error, so the connection is released either way.
            connection.disconnect();
        }
    }

    static String address(String url) throws IOException {
        String base = System.getProperty(BASE_ADDRESS_PROPERTY);
        // getFile keeps the path and query, so only the scheme, host and port are replaced; a base
        // ending in a slash gives a doubled slash.
        return base == null ? url : base + new URL(url).getFile();
    }

    static String read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream, then decodes all
        // the bytes at once as UTF-8, so a multi-byte character split across chunks stays intact.
        for (int count; (count = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, count);
        }
        // The stream is closed here only after a complete read, so the caller hands over the
        // stream.
        input.close();
        return output.toString("UTF-8");
    }
}
