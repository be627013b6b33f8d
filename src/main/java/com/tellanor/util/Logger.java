package com.tellanor.util;

import android.util.Log;

/**
 * Log lines of the mediation SDK and its adapters, under one tag.
 */
public final class Logger {
    private static final String TAG = "AdMediation";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warning(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
