// Stand-in for the Sina Weibo SDK (not available): runs one HTTP request on its own thread
// (HttpURLConnection) and hands the body to the listener: 2xx -> onComplete, another status ->
// onError (the body as message), no connection -> onIOException.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AsyncWeiboRunner {
    public static void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        new Thread(() -> {
            try {
                String query = params == null ? "" : params.encode();
                boolean get = "GET".equalsIgnoreCase(httpMethod);
                String target = get && !query.isEmpty() ? url + (url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?") + query : url;
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                connection.setRequestMethod(get ? "GET" : httpMethod.toUpperCase());
                if (!get) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(body);
                    in.close();
                }
                String text = body.toString(StandardCharsets.UTF_8);
                if (status / 100 == 2) {
                    listener.onComplete(text);
                } else {
                    listener.onError(new WeiboException(text));
                }
            } catch (IOException e) {
                listener.onIOException(e);
            }
        }).start();
    }
}
