// Stand-in for the Domob ad SDK (not available): a plain interstitial. Loading answers loaded at
// once; showing opens the plain full-screen ad of standin.ads.FullScreenAd and reports to the
// listener set at that moment: present, the landing page opening on a tap on the ad, and the
// dismissal on close. Showing an ad that is not loaded reports a failure.
package cn.domob.android.ads;

import android.app.Activity;
import android.content.Context;

import standin.ads.FullScreenAd;

public class DomobInterstitialAd {
    private final String placementId;
    private DomobInterstitialAdListener listener;
    private boolean ready;

    public DomobInterstitialAd(Context context, String publisherId, String placementId, String size) {
        this.placementId = placementId;
    }

    public void setInterstitialAdListener(DomobInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        ready = true;
        if (listener != null) {
            listener.onInterstitialAdReady();
        }
    }

    public boolean isInterstitialAdReady() {
        return ready;
    }

    public void showInterstitialAd(Activity activity) {
        if (!ready) {
            FullScreenAd.answer(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialAdFailed(DomobAdManager.ErrorCode.NOT_LOADED);
                    }
                }
            });
            return;
        }
        ready = false;
        FullScreenAd.show(activity, "Domob interstitial " + placementId, new FullScreenAd.Events() {
            public void onShow() {
                if (listener != null) {
                    listener.onInterstitialAdPresent();
                }
            }

            public void onClick() {
                if (listener != null) {
                    listener.onLandingPageOpen();
                }
            }

            public void onComplete() {
            }

            public void onClose(boolean completed) {
                if (listener != null) {
                    listener.onInterstitialAdDismiss();
                }
            }
        });
    }
}
