// Stand-in for the Sigmob ad SDK (not available): the SDK's entry; the audience and personalisation
// settings made before start are taken and not used.
package com.sigmob.windad;

import android.content.Context;

public final class WindAds {
    private static final WindAds shared = new WindAds();

    public static WindAds sharedAds() {
        return shared;
    }

    public static String getVersion() {
        return "standin";
    }

    public void setAdult(boolean adult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}
