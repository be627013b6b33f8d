// Stand-in for the GDT (Tencent) ad SDK (not available): a rewarded video (eCPM 0). loadAD
// answers loaded and cached on the main thread after the call returns; showing (once) plays the
// plain full-screen view: show and exposure, at its end video complete and the reward, the close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.ads.FullScreenAd;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded = false;
    private boolean shown = false;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        FullScreenAd.answer(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return 0;
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String winner) {
    }

    public void showAD(Activity activity) {
        shown = true;
        FullScreenAd.show(activity, "GDT rewarded video " + posId, new FullScreenAd.Events() {
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            public void onClick() {
                listener.onADClick();
            }

            public void onComplete() {
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", posId);
                listener.onReward(reward);
            }

            public void onClose(boolean completed) {
                listener.onADClose();
            }
        });
    }
}
