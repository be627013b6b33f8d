package com.tellanor.admediation.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request of the SDK. execute runs it on the caller's thread and answers there; enqueue
 * runs it on a background thread and answers on the main thread.
 */
public class HttpRequest {
    /**
     * Setting (system property) that sends every request to another server, given as
     * scheme://host:port (e.g. the local stand-in); the path and query of the URL stay.
     */
    public static final String SERVER_PROPERTY = "admediation.server";

    private static final int TIMEOUT_MS = 10000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpRequest");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * onResponse gets every answer with its HTTP status; a request that gets no answer goes to
     * onFailure, which hands it on to onError. A caller overrides the one it listens to.
     */
    public abstract static class HttpCallback {
        public abstract void onResponse(HttpRequest request, int statusCode, String response);

        public void onFailure(HttpRequest request, Throwable throwable) {
            onError(request, throwable);
        }

        public void onError(HttpRequest request, Throwable throwable) {
        }
    }

    private final String url;
    private final String method;
    private final String body;
    private final boolean jsonBody;
    private HttpCallback callback = null;

    public HttpRequest(String url, String method, String body, boolean jsonBody) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.jsonBody = jsonBody;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public static void execute(HttpRequest request) {
        request.perform(null);
    }

    public static void enqueue(final HttpRequest request) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request.perform(mainHandler);
            }
        });
    }

    /** The URL with its scheme and host replaced by the SERVER_PROPERTY setting, when set. */
    static String target(String url) throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) return url;
        URI uri = new URI(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return server.replaceAll("/+$", "") + path + query;
    }

    private void perform(Handler answerOn) {
        int status;
        String response;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            if (body != null && !"GET".equalsIgnoreCase(method)) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", jsonBody ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) data.write(buffer, 0, n);
                }
            }
            response = data.toString("UTF-8");
            connection.disconnect();
        } catch (final Throwable throwable) {
            answer(answerOn, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onFailure(HttpRequest.this, throwable);
                }
            });
            return;
        }
        final int statusCode = status;
        final String text = response;
        answer(answerOn, new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onResponse(HttpRequest.this, statusCode, text);
            }
        });
    }

    private static void answer(Handler answerOn, Runnable runnable) {
        if (answerOn == null) runnable.run();
        else answerOn.post(runnable);
    }
}
