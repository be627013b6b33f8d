// Stand-in for the Kuaishou ad SDK (not available): a full-screen video (eCPM 0, shown
// once). Showing plays the plain full-screen view: play start, play end, page dismissed (skip
// when closed early).
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.ads.FullScreenAd;

/**
 * Unlike the Kuaishou SDK, this stub never reports a play error.
 */
public final class KsFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private final long posId;
    private boolean shown = false;
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public int getECPM() {
        return 0;
    }

    /**
     * These bidding reports do nothing here, whereas the Kuaishou SDK sends the bid and exposure
     * results on to its ad server.
     */
    public void setBidEcpm(long ecpm, long secondBestEcpm) {
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        FullScreenAd.show(activity, "Kuaishou full-screen video " + posId, new FullScreenAd.Events() {
            public void onShow() {
                listener.onVideoPlayStart();
            }

            public void onClick() {
                listener.onAdClicked();
            }

            public void onComplete() {
                listener.onVideoPlayEnd();
            }

            public void onClose(boolean completed) {
                if (!completed) listener.onSkippedVideo();
                listener.onPageDismiss();
            }
        });
    }
}
