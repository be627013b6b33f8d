package com.brivania.core.webview;

/**
 * Receives what a JavaScript function called from Java returned (the value evaluateJavascript
 * hands back, as a JSON text).
 */
public interface JsCallback {
    void onResult(Object result);
}
