/*
 * Rewarded video ad for one placement: the constructor fixes the category to REWARDED_VIDEO, and
 * load, show and ready delegate to BaseAd. Both the reward listener and video listener setters are
 * overridden only to forward to BaseAd unchanged.
 */
package com.tellanor.admediation.sdk;

import android.app.Activity;
import android.content.Context;

public class RewardedVideoAd extends BaseAd {
    public RewardedVideoAd(Context context, String adAppId, String placementId) {
        super(context, adAppId, placementId);
        this.adCategory = Const.AdCategory.REWARDED_VIDEO;
    }

    public void load(Activity activity) {
        super.loadAd(activity);
    }

    public void show(Activity activity) {
        super.showAd(activity);
    }

    public boolean ready(Activity activity) {
        return super.isAdReady(activity);
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        super.setRewardedVideoAdListener(listener);
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        super.setVideoAdListener(listener);
    }
}
