/*
 * Builds the ADX request parameters by copying the mediation's device facts and adding the network
 * type. As a side effect it stores the application context in SdkUtils.appContext, so code that
 * reads that field depends on this method having run.
 */
package com.tellanor.x;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

/**
 * The device and app facts sent with an ADX request.
 */
public final class DeviceInfo {

    /** The facts of the mediation's init request (com.tellanor.common.DeviceInfo) and the network. */
    public static Map<String, String> collectRequestParams(Activity activity) {
        Context context = activity.getApplicationContext();
        // The side effect that fills SdkUtils.appContext; until the first request it stays null.
        SdkUtils.appContext = context;
        Map<String, String> params = com.tellanor.common.DeviceInfo.getParameters();
        // getParameters returns a fresh copy, so adding "network" leaves the shared map unchanged.
        params.put("network", networkType(context));
        return params;
    }

    public static String networkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network, or one that is not connected, reports "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected type other than Wi-Fi is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable e) {
            // Any exception here, such as a missing service, gives "unknown" instead of failing
            // the request.
            return "unknown";
        }
    }
}
