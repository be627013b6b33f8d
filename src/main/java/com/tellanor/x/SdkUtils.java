package com.tellanor.x;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Small helpers of the ADX part: time stamps, logging and the UI thread. The application context
 * is kept here by DeviceInfo.collectRequestParams for the ad's local files.
 */
public final class SdkUtils {
    public static final String TAG = "ADX";

    public static Context appContext = null;

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** Seconds since the epoch. */
    public static long currentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logException(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    /** Runs at once on the UI thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
