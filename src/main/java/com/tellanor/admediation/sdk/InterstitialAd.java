/*
 * Interstitial ad for one placement: the constructor fixes the category to INTERSTITIAL, and load,
 * show and ready pass straight through to BaseAd's loadAd, showAd and isAdReady.
 */
package com.tellanor.admediation.sdk;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String adAppId, String placementId) {
        super(context, adAppId, placementId);
        this.adCategory = Const.AdCategory.INTERSTITIAL;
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
}
