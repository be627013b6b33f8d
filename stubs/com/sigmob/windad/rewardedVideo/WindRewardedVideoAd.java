// Stand-in for the Sigmob ad SDK (not available): a rewarded video. loadAd answers loaded
// on the main thread after the call returns; it is ready until shown. show plays the plain
// full-screen view: play start, play end at its end, closed with the reward info (complete when it
// played to its end).
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import java.util.HashMap;

import standin.ads.FullScreenAd;

public class WindRewardedVideoAd {
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private boolean ready = false;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        FullScreenAd.answer(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onVideoAdPreLoadSuccess(request.getPlacementId());
                listener.onVideoAdLoadSuccess(request.getPlacementId());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        ready = false;
        final String id = request.getPlacementId();
        FullScreenAd.show(activity, "Sigmob rewarded video " + id, new FullScreenAd.Events() {
            public void onShow() {
                listener.onVideoAdPlayStart(id);
            }

            public void onClick() {
                listener.onVideoAdClicked(id);
            }

            public void onComplete() {
                listener.onVideoAdPlayEnd(id);
            }

            public void onClose(boolean completed) {
                listener.onVideoAdClosed(new WindRewardInfo(completed), id);
            }
        });
    }
}
