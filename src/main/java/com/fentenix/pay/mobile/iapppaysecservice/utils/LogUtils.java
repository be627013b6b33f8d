/*
 * Logs at debug level under tag iapppay, as "Class.method content".
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

/**
 * 支付 SDK 的日志：类名、方法名、内容。
 */
public class LogUtils {

	public static void log(String className, String method, String content) {
		Log.d("iapppay", className + "." + method + " " + content);
	}
}
