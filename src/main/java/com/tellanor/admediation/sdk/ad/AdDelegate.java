package com.tellanor.admediation.sdk.ad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Carries AdActivity's events to the adapter that showed the ad: each adapter registers under its
 * ad's uid, and an event goes to the listener registered under its context's uid.
 */
public final class AdDelegate {

    public enum AdEvent {
        ON_AD_SHOW,
        ON_AD_SHOW_FAIL,
        ON_AD_CLICK,
        ON_AD_CLOSE,
        ON_AD_VIDEO_PLAY,
        ON_AD_VIDEO_COMPLETE,
        ON_AD_VIDEO_SKIP,
        ON_AD_VIDEO_REPLAY,
        ON_REWARDED_TO_USER,
    }

    public interface DelegateListener {
        void onAdDelegateEvent(AdEvent event, AdContext context, Map<String, String> extra);
    }

    private static final AdDelegate instance = new AdDelegate();

    private final Map<String, DelegateListener> listeners = new ConcurrentHashMap<String, DelegateListener>();

    public static AdDelegate getInstance() {
        return instance;
    }

    public void register(String uid, DelegateListener listener) {
        listeners.put(uid, listener);
    }

    public void unregister(String uid) {
        listeners.remove(uid);
    }

    public void notifyEvent(AdEvent event, AdContext context, Map<String, String> extra) {
        DelegateListener listener = context == null ? null : listeners.get(context.getUid());
        if (listener != null) {
            listener.onAdDelegateEvent(event, context, extra);
        }
    }
}
