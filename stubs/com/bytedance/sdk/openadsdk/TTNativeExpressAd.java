// Stand-in for the Pangle (Toutiao) ad SDK (not available): an express interstitial. render
// answers render success; showing plays the plain full-screen view: show, click, dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import standin.ads.FullScreenAd;

public final class TTNativeExpressAd {
    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final String codeId;
    private AdInteractionListener listener;

    TTNativeExpressAd(String codeId) {
        this.codeId = codeId;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Releases the ad's view and resources; the stand-in holds none. */
    public void destroy() {
    }

    public void render() {
        listener.onRenderSuccess(null, 500, 500);
    }

    public void showInteractionExpressAd(Activity activity) {
        FullScreenAd.show(activity, "Pangle interstitial " + codeId, new FullScreenAd.Events() {
            public void onShow() {
                listener.onAdShow(null, 1);
            }

            public void onClick() {
                listener.onAdClicked(null, 1);
            }

            public void onComplete() {
            }

            public void onClose(boolean completed) {
                listener.onAdDismiss();
            }
        });
    }
}
