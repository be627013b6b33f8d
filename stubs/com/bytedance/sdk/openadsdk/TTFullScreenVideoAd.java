// Stand-in for the Pangle (Toutiao) ad SDK (not available): a full-screen video. Showing plays
// the plain full-screen view: show, video complete at its end, the close (skip when closed early).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.FullScreenAd;

public final class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenAd.show(activity, "Pangle full-screen video " + codeId, new FullScreenAd.Events() {
            public void onShow() {
                listener.onAdShow();
            }

            public void onClick() {
                listener.onAdVideoBarClick();
            }

            public void onComplete() {
                listener.onVideoComplete();
            }

            public void onClose(boolean completed) {
                if (!completed) listener.onSkippedVideo();
                listener.onAdClose();
            }
        });
    }
}
