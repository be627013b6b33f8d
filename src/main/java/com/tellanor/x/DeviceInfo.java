package com.tellanor.x;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device and app facts sent with an ADX request.
 */
public final class DeviceInfo {

    public static Map<String, String> collectRequestParams(Activity activity) {
        Context context = activity.getApplicationContext();
        SdkUtils.appContext = context;
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        params.put("bundle", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("app_version", info.versionName);
        } catch (Exception e) {
            params.put("app_version", "");
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.put("screen_width", String.valueOf(metrics.widthPixels));
        params.put("screen_height", String.valueOf(metrics.heightPixels));
        params.put("android_id", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        params.put("network", networkType(context));
        return params;
    }

    public static String networkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable e) {
            return "unknown";
        }
    }
}
