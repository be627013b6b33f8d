// Stand-in for the Sigmob ad SDK (not available): an interstitial video. loadAd answers
// loaded on the main thread after the call returns; it is ready until shown. show plays the plain
// full-screen view: play start, play end at its end, closed.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import java.util.HashMap;

import standin.ads.FullScreenAd;

public class WindInterstitialAd {
    private final WindInterstitialAdRequest request;
    private WindInterstitialAdListener listener;
    private boolean ready = false;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        FullScreenAd.answer(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onInterstitialAdPreLoadSuccess(request.getPlacementId());
                listener.onInterstitialAdLoadSuccess(request.getPlacementId());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        ready = false;
        final String id = request.getPlacementId();
        FullScreenAd.show(activity, "Sigmob interstitial " + id, new FullScreenAd.Events() {
            public void onShow() {
                listener.onInterstitialAdPlayStart(id);
            }

            public void onClick() {
                listener.onInterstitialAdClicked(id);
            }

            public void onComplete() {
                listener.onInterstitialAdPlayEnd(id);
            }

            public void onClose(boolean completed) {
                listener.onInterstitialAdClosed(id);
            }
        });
    }
}
