package com.brivania.service.bridge;

import android.webkit.JavascriptInterface;

import com.brivania.service.callback.VisibilityManager;

/**
 * The page's window.FYServiceJSInterface. The page calls it on the WebView's bridge thread.
 */
public class JsBridge {

    /** The page shows (true) or hides (false) the screen's back button. */
    @JavascriptInterface
    public void setBackVisible(boolean isVisible) {
        VisibilityManager.getInstance().setBackVisible(isVisible);
    }
}
