/*
 * Reads the status bar height from the system dimen resource that is looked up by name.
 */
package com.brivania.debuger.floatdrager.utils;

import android.content.Context;

public class StatusBarUtil {

	/** 系统状态栏高度（像素），系统没有该值时为0 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 for an unknown name, which is why 0 is the fallback.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
