// Stand-in for the Kuaishou ad SDK (not available): the SDK's entry; the load manager answers
// every load with one ad (plain full-screen view, standin.ads).
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static KsLoadManager loadManager = null;

    public static String getSDKVersion() {
        return "standin";
    }

    public static void init(Context context, SdkConfig config) {
        loadManager = new KsLoadManager();
    }

    public static void setPersonalRecommend(boolean on) {
    }

    public static void setProgrammaticRecommend(boolean on) {
    }

    /** Null until init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
