/*
 * Keeps one static map of device and app facts. init and refresh rebuild the map, and
 * getParameters copies it out; both sides lock on the class, so a reader never sees a half-built
 * map. The values come from Build, the default Locale, the package manager, display metrics and
 * Settings.Secure.
 */
package com.tellanor.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device and app facts sent with the mediation init request. Collected at init and again
 * after a permission result (refresh).
 */
public final class DeviceInfo {
    /**
     * Shared by all callers, and read or written only under the class lock.
     */
    private static final Map<String, String> parameters = new HashMap<>(12);

    public static synchronized void init(Context context) {
        // Clearing first ensures keys skipped this time, such as app_version or android_id, do not
        // keep values from an earlier call.
        parameters.clear();
        parameters.put("os", "android");
        parameters.put("os_version", Build.VERSION.RELEASE);
        parameters.put("brand", Build.BRAND);
        parameters.put("model", Build.MODEL);
        parameters.put("language", Locale.getDefault().toString());
        parameters.put("package", context.getPackageName());
        try {
            parameters.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        parameters.put("screen_width", String.valueOf(metrics.widthPixels));
        parameters.put("screen_height", String.valueOf(metrics.heightPixels));
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID leaves the key out rather than storing null.
        if (androidId != null) parameters.put("android_id", androidId);
    }

    /**
     * Takes no lock itself; init, which it calls, is synchronized.
     */
    public static void refresh(Context context) {
        init(context);
    }

    /**
     * A fresh copy each call, so callers may add their own entries.
     */
    public static synchronized Map<String, String> getParameters() {
        return new HashMap<>(parameters);
    }
}
