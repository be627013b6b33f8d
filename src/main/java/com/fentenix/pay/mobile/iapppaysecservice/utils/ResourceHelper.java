/*
 * Resolves a resource id by type and name in the app's own package; gives 0 when absent.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.Context;

/**
 * 按类型和名字查找应用的资源 id（找不到为 0）。
 */
public class ResourceHelper {

	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
