/*
 * Writes trace messages for the pay and ad flows to Android's debug log.
 */
package com.talvotra.carrotfantasy;

import android.util.Log;

/**
 * 支付/广告流程的跟踪日志。
 */
public class TraceLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
