package com.tellanor.common;

import android.content.Context;

/**
 * The app's mediation settings, kept from AdMediationSDK.init: the application context and the
 * mediation app id that requests and ads are made with.
 */
public final class SdkConfig {
    private static SdkConfig instance = null;

    private Context context = null;
    private String appId = null;

    public static void init(Context context, String appId, String appKey, boolean debug) {
        SdkConfig config = getInstance();
        config.context = context.getApplicationContext();
        config.appId = appId;
    }

    public static SdkConfig getInstance() {
        if (instance == null) instance = new SdkConfig();
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
