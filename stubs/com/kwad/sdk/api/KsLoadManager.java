// Stand-in for the Kuaishou ad SDK (not available): loads answer on the main thread after
// the call returns: the result, then the list with one ad.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import standin.ads.FullScreenAd;

/**
 * Unlike the Kuaishou SDK, which requests ads over the network and can answer onError, this stub
 * never fails and uses only the scene's position id.
 */
public final class KsLoadManager {
    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    KsLoadManager() {
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        FullScreenAd.answer(new Runnable() {
            @Override
            public void run() {
                List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd(scene.posId));
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        FullScreenAd.answer(new Runnable() {
            @Override
            public void run() {
                List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd(scene.posId));
                listener.onFullScreenVideoResult(ads);
                listener.onFullScreenVideoAdLoad(ads);
            }
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        FullScreenAd.answer(new Runnable() {
            @Override
            public void run() {
                // The count is always 1 here, while the Kuaishou SDK reports how many ads its
                // server returned.
                listener.onRequestResult(1);
                listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(scene.posId)));
            }
        });
    }
}
