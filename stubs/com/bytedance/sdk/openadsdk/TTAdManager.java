// Stand-in for the Pangle (Toutiao) ad SDK (not available): the ad manager.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTAdManager {
    public String getSDKVersion() {
        return "standin";
    }

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative();
    }
}
