package com.brivania.service.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivania.core.webview.JsCallback;

import org.json.JSONObject;

/**
 * A WebView that reports the page's load events to one PageListener and calls the page's
 * JavaScript functions with arguments.
 */
public class AdvancedWebView extends WebView {

    /** The page's events, on the UI thread. */
    public interface PageListener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageCommitVisible(String url);

        void onReceivedError(int errorCode, String description, String failingUrl);

        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                             long contentLength, String filename);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sends the page's load, error and download events of this view to the listener. */
    public void setListener(Activity activity, final PageListener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                listener.onPageCommitVisible(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(errorCode, description, failingUrl);
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength,
                        URLUtil.guessFileName(url, contentDisposition, mimetype));
            }
        });
    }

    /** window.NAME in every page this view loads is the object. */
    public void addJsInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    /**
     * Calls the page's function with the arguments (texts quoted, other values as they print);
     * the callback receives what it returned, as JSON text.
     */
    public void callJsMethod(String method, Object[] args, final JsCallback callback) {
        StringBuilder script = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        script.append(')');
        evaluateJavascript(script.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onResult(value);
            }
        });
    }

    /**
     * The screen hands its activity results here. This view starts no activity of its own (the
     * screen sets its own WebChromeClient, so no file chooser is open), so none is waiting.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
