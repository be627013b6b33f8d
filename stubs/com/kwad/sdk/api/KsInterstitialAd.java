// Stand-in for the Kuaishou ad SDK (not available): an interstitial (eCPM 0). Showing plays
// the plain full-screen view: show and play start, play end, closed (skipped when closed early).
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.ads.FullScreenAd;

/**
 * Unlike the Kuaishou SDK, this stub never reports a play error and has no isAdEnable check, so it
 * can be shown more than once.
 */
public final class KsInterstitialAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    private final long posId;
    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public int getECPM() {
        return 0;
    }

    /**
     * These bidding reports do nothing here, whereas the Kuaishou SDK sends them to its ad server.
     */
    public void setBidEcpm(long ecpm, long secondBestEcpm) {
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        FullScreenAd.show(activity, "Kuaishou interstitial " + posId, new FullScreenAd.Events() {
            public void onShow() {
                listener.onAdShow();
                listener.onVideoPlayStart();
            }

            public void onClick() {
                listener.onAdClicked();
            }

            public void onComplete() {
                listener.onVideoPlayEnd();
            }

            public void onClose(boolean completed) {
                if (!completed) listener.onSkippedAd();
                listener.onAdClosed();
            }
        });
    }
}
