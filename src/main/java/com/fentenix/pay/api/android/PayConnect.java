/*
 * Static SDK state: init logs the id and, only when it is non-empty, stores it in appId and sets
 * CALL_FLAG to 2.
 */
package com.fentenix.pay.api.android;

import android.text.TextUtils;

import com.fentenix.pay.mobile.iapppaysecservice.utils.LogUtils;

/**
 * 支付 SDK 的初始化状态：0 未初始化，2 已用应用 id 初始化。
 */
public class PayConnect {
	public static int CALL_FLAG = 0;
	public static String appId;

	public static void init(String id) {
		LogUtils.log("PayConnect", "init()", "appid = " + id);
		if (!TextUtils.isEmpty(id)) {
			appId = id;
			CALL_FLAG = 2;
		}
	}
}
