/*
 * Holds at most one VisibilityListener and forwards setBackVisible calls, such as those from
 * JsBridge, to it. A later setListener call replaces the earlier listener.
 */
package com.brivania.service.callback;

/**
 * Hands the page's back-button requests to the service screen that is showing.
 */
public class VisibilityManager {

    private static VisibilityManager instance;

    private VisibilityListener listener;

    private VisibilityManager() {
    }

    public static synchronized VisibilityManager getInstance() {
        if (instance == null) {
            instance = new VisibilityManager();
        }
        return instance;
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void setBackVisible(boolean isVisible) {
        // With no listener set, the request is dropped rather than queued. The listener runs on
        // whatever thread calls this method, which for JsBridge is the WebView's bridge thread.
        if (listener != null) {
            listener.setBackVisible(isVisible);
        }
    }
}
