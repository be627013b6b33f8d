// Stand-in for the Kuaishou ad SDK (not available): a rewarded video. It has no price of
// its own (eCPM 0); it can be shown once. Showing plays the plain full-screen view: play start, at
// its end play end and the reward verified, then the page dismissed (skip when closed early).
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.ads.FullScreenAd;

public final class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    private final long posId;
    private boolean shown = false;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public int getECPM() {
        return 0;
    }

    public void setBidEcpm(long ecpm, long secondBestEcpm) {
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        FullScreenAd.show(activity, "Kuaishou rewarded video " + posId, new FullScreenAd.Events() {
            public void onShow() {
                listener.onVideoPlayStart();
            }

            public void onClick() {
                listener.onAdClicked();
            }

            public void onComplete() {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }

            public void onClose(boolean completed) {
                if (!completed) listener.onVideoSkipToEnd(0);
                listener.onPageDismiss();
            }
        });
    }
}
