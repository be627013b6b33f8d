package com.tellanor.common;

import android.util.Log;

public final class SdkUtils {
    private static final String TAG = "AdMediationSDK";

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    /**
     * Seconds since the epoch, as the mediation server's "ts" fields take it.
     */
    public static long currentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
