// Stand-in for the GDT (Tencent) ad SDK (not available): an interstitial (eCPM 0). loadAD
// answers received on the main thread after the call returns; show plays the plain full-screen
// view: opened and exposure (with a media listener: video start, then video complete at its
// end), the close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import standin.ads.FullScreenAd;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener = null;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        FullScreenAd.answer(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public int getECPM() {
        return 0;
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String winner) {
    }

    public void show(Activity activity) {
        FullScreenAd.show(activity, "GDT interstitial " + posId, new FullScreenAd.Events() {
            public void onShow() {
                listener.onADOpened();
                listener.onADExposure();
                if (mediaListener != null) mediaListener.onVideoStart();
            }

            public void onClick() {
                listener.onADClicked();
            }

            public void onComplete() {
                if (mediaListener != null) mediaListener.onVideoComplete();
            }

            public void onClose(boolean completed) {
                listener.onADClosed();
            }
        });
    }
}
