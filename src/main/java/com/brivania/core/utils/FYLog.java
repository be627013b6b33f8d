/*
 * Logs debug messages under one fixed tag, and a null message is logged as empty.
 */
package com.brivania.core.utils;

import android.util.Log;

public class FYLog {

    private static final String TAG = "FYLog";

    public static void d(String message) {
        Log.d(TAG, FYStringUtils.clearNull(message));
    }
}
