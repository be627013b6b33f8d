// Stand-in for the Pangle (Toutiao) ad SDK (not available): a rewarded video. Showing plays
// the plain full-screen view: show, then at its end video complete and the reward verified, then
// the close (a close before the end reports the skip).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.FullScreenAd;

public final class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        FullScreenAd.show(activity, "Pangle rewarded video " + codeId, new FullScreenAd.Events() {
            public void onShow() {
                listener.onAdShow();
            }

            public void onClick() {
                listener.onAdVideoBarClick();
            }

            public void onComplete() {
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward", 0, "");
            }

            public void onClose(boolean completed) {
                if (!completed) listener.onSkippedVideo();
                listener.onAdClose();
            }
        });
    }
}
