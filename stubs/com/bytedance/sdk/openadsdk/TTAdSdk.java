// Stand-in for the Pangle (Toutiao) ad SDK (not available): the SDK's entry. init answers success;
// ads load and show through TTAdNative and the ad classes (plain full-screen view, standin.ads).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
