/*
 * Interstitial video ad for one placement: the constructor fixes the category to
 * INTERSTITIAL_VIDEO. load, show and ready delegate to BaseAd, and setVideoAdListener is
 * overridden only to forward to BaseAd unchanged.
 */
package com.tellanor.admediation.sdk;

import android.app.Activity;
import android.content.Context;

public class InterstitialVideoAd extends BaseAd {
    public InterstitialVideoAd(Context context, String adAppId, String placementId) {
        super(context, adAppId, placementId);
        this.adCategory = Const.AdCategory.INTERSTITIAL_VIDEO;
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
    public void setVideoAdListener(VideoAdListener listener) {
        super.setVideoAdListener(listener);
    }
}
