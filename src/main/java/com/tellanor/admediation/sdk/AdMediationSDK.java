/*
 * Holds the process-wide mediation state. init stores config and device info, then waits 3 seconds
 * and posts one init request. The response to that request sets the app status, sends each
 * tracking entry and replaces the placement table. Placement lookups read that table, so they
 * return null until a response arrives. The make methods cache one ad per placement and kind, and
 * build a new one when none is cached or isNotReady reports true. The permission helper calls the
 * support-library or AndroidX compat classes by reflection to request each manifest permission
 * that is still denied.
 */
package com.tellanor.admediation.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.tellanor.common.SdkConfig;
import com.tellanor.common.SdkUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMediationSDK {

    /**
     * One ad per placement id for each kind, filled and replaced by the matching make method
     * below.
     */
    public final Map<String, RewardedVideoAd> rewardedVideoAds = new ConcurrentHashMap<>(8);
    public final Map<String, InterstitialAd> interstitialAds = new ConcurrentHashMap<>(8);
    public final Map<String, InterstitialVideoAd> interstitialVideoAds = new ConcurrentHashMap<>(8);

    /**
     * Set from app_status in the init response; stays 1 until a 200 response with that key is
     * parsed.
     */
    public int applicationStatus = 1;

    /**
     * Keyed by placement id; null until a response with a non-empty placements object arrives,
     * then replaced whole by each such response.
     */
    public Map<String, AdPlacement> placements = null;
    public static AdMediationSDK instance = null;
    /**
     * Non-null only from init until the delayed request runs, so it also acts as the guard that
     * keeps repeated init calls in that window from posting a second request.
     */
    public Handler handler = null;

    public final HttpRequest.HttpCallback requestCallback = new HttpRequest.HttpCallback() {
        @Override
        public void onResponse(HttpRequest request, int statusCode, String response) {
            // Non-200 responses and empty 200 bodies are dropped without logging, leaving the
            // status and placements unchanged.
            if (HttpURLConnection.HTTP_OK == statusCode) {
                if (TextUtils.isEmpty(response)) return;
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws if app_status is missing, which skips trackings and placements
                    // and ends in onFailure's log line.
                    applicationStatus = json.getInt("app_status");
                    JSONArray trackings = json.optJSONArray("trackings");
                    if (trackings != null && trackings.length() > 0) {
                        for (int i = 0; i < trackings.length(); ++i) {
                            JSONObject tracking = trackings.optJSONObject(i);
                            if (tracking != null) {
                                try {
                                    // A malformed tracking entry is skipped and the rest are still
                                    // sent.
                                    Tracker.fromJson(tracking).send();
                                } catch (JSONException ignored) {
                                }
                            }
                        }
                    }
                    JSONObject placementsJson = json.optJSONObject("placements");
                    if (placementsJson != null && placementsJson.length() > 0) {
                        // A fresh map means placements from an earlier response are not merged in;
                        // an entry that fails AdPlacement.parse is left out.
                        placements = new HashMap<>(placementsJson.length());
                        Iterator<String> iterator = placementsJson.keys();
                        while (iterator.hasNext()) {
                            String placementId = iterator.next();
                            try {
                                JSONObject placement = placementsJson.getJSONObject(placementId);
                                placements.put(placementId, AdPlacement.parse(placement));
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Any other parse error is logged the same way as a network failure.
                    onFailure(request, throwable);
                }
            }
        }

        @Override
        public void onFailure(HttpRequest request, Throwable throwable) {
            SdkUtils.logError("ADMediationSDK initialize fail: " + throwable.getLocalizedMessage());
        }
    };

    public static AdMediationSDK getInstance() {
        if (instance == null) instance = new AdMediationSDK();
        return instance;
    }

    /**
     * Config and device info are reset on every call, but the request is scheduled only when none
     * is pending.
     */
    public static void init(Activity activity, String adAppId, String adAppKey, boolean debug) {
        AdMediationSDK self = getInstance();
        SdkConfig.init(activity, adAppId, adAppKey, debug);
        com.tellanor.common.DeviceInfo.init(activity);
        if (self.handler == null) {
            self.handler = new Handler(activity.getMainLooper());
            // send the init request once, a short while after start-up
            self.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing the handler after sending lets a later init call schedule a new
                    // request.
                    AdMediationSDK.getInstance().sendInitRequest();
                    AdMediationSDK.getInstance().handler = null;
                }
            }, 3000);
        }
    }

    public final void sendInitRequest() {
        // Device parameters plus app_id and a timestamp are flattened into one JSON object; a pair
        // whose put throws is dropped, not fatal.
        Map<String, String> params = com.tellanor.common.DeviceInfo.getParameters();
        params.put("app_id", SdkConfig.getInstance().getAppId());
        params.put("ts", String.valueOf(SdkUtils.currentTimestamp()));
        JSONObject json = new JSONObject();
        for (Map.Entry<String,?> entry : params.entrySet()) {
            try {json.put(entry.getKey(), entry.getValue());} catch (JSONException ignored) {}
        }
        String message = json.toString();
        String url = "https://android.mediation.example/init/" + SdkConfig.getInstance().getAppId();
        HttpRequest request = new HttpRequest(url, "POST", message, true);
        // The shared requestCallback writes the response into this singleton's fields.
        request.setCallback(requestCallback);
        HttpRequest.execute(request);
    }

    /**
     * Returns null for an empty id, before any placements arrive, or for an id the server did not
     * list.
     */
    public static AdPlacement getPlacementInfo(String placementId) {
        if (TextUtils.isEmpty(placementId)) return null;
        Map<String, AdPlacement> placements = getInstance().placements;
        if (placements == null) return null;
        return placements.get(placementId);
    }

    public static int getApplicationStatus() {
        return getInstance().applicationStatus;
    }

    /**
     * Reuses the cached ad while it exists and isNotReady returns false; otherwise it builds one
     * from the stored context and app id and overwrites the cache entry, so a caller still holding
     * the old object keeps a separate instance.
     */
    public static RewardedVideoAd makeRewardedVideoAd(String placementId) {
        RewardedVideoAd rewardedVideoAd = getInstance().rewardedVideoAds.get(placementId);
        if (rewardedVideoAd == null || rewardedVideoAd.isNotReady()) {
            rewardedVideoAd = new RewardedVideoAd(SdkConfig.getInstance().getContext(), SdkConfig.getInstance().getAppId(), placementId);
            getInstance().rewardedVideoAds.put(placementId, rewardedVideoAd);
        }
        return rewardedVideoAd;
    }

    /**
     * Same caching rule as makeRewardedVideoAd, applied to interstitials.
     */
    public static InterstitialAd makeInterstitialAd(String placementId) {
        InterstitialAd interstitialAd = getInstance().interstitialAds.get(placementId);
        if (interstitialAd == null || interstitialAd.isNotReady()) {
            interstitialAd = new InterstitialAd(SdkConfig.getInstance().getContext(), SdkConfig.getInstance().getAppId(), placementId);
            getInstance().interstitialAds.put(placementId, interstitialAd);
        }
        return interstitialAd;
    }

    /**
     * Same caching rule as makeRewardedVideoAd, applied to interstitial videos.
     */
    public static InterstitialVideoAd makeInterstitialVideoAd(String placementId) {
        InterstitialVideoAd interstitialVideo = getInstance().interstitialVideoAds.get(placementId);
        if (interstitialVideo == null || interstitialVideo.isNotReady()) {
            interstitialVideo = new InterstitialVideoAd(SdkConfig.getInstance().getContext(), SdkConfig.getInstance().getAppId(), placementId);
            getInstance().interstitialVideoAds.put(placementId, interstitialVideo);
        }
        return interstitialVideo;
    }

    public static void requirePermissions(Activity activity) {
        getInstance().requestMissingPermissions(activity);
    }

    /**
     * Only this SDK's request code refreshes device info, so newly granted permissions are
     * reflected; other codes are ignored.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == Const.PERMISSIONS_REQUEST_CODE) {
            com.tellanor.common.DeviceInfo.refresh(activity);
        }
    }

    /**
     * Returns below Android 6.0, where permissions are granted at install. Otherwise it collects
     * every declared permission the compat check reports as denied and requests them together on
     * the UI thread. Any throwable, such as neither compat library being present, is swallowed.
     */
    public final void requestMissingPermissions(final Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
            final Method requestPermissionsMethod;
            final Method checkPermissionMethod;
            Class activityCompatCls;
            Class contextCompatCls;
            ClassLoader cl = activity.getClassLoader();
            // works with either the support library or AndroidX, whichever the host app ships
            try {
                activityCompatCls = cl.loadClass("android.support.v4.app.ActivityCompat"); 
                contextCompatCls = cl.loadClass("android.support.v4.content.ContextCompat");
            } catch (ClassNotFoundException ignored) {
                // Reached only when a support-library class is missing; if AndroidX is absent too,
                // the outer catch ends the method.
                activityCompatCls = cl.loadClass("androidx.core.app.ActivityCompat"); 
                contextCompatCls = cl.loadClass("androidx.core.content.ContextCompat");
            }
            requestPermissionsMethod = activityCompatCls.getMethod("requestPermissions", Activity.class, String[].class, int.class);
            checkPermissionMethod = contextCompatCls.getMethod("checkSelfPermission", Context.class, String.class);
            Context context = activity.getApplicationContext();
            // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission
            // entries.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] usesPermissions = packageInfo.requestedPermissions;
            if (usesPermissions == null || usesPermissions.length == 0) return;
            final ArrayList<String> deniedPermissions = new ArrayList<>(usesPermissions.length);
            for (String permission : usesPermissions) {
                try {
                    // Both compat methods are static, so the receiver is null; a reflective
                    // failure skips just that permission.
                    Object result = checkPermissionMethod.invoke(null, activity, permission);
                    if (result != null && (int) result == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(permission);
                        SdkUtils.logError("USES_PERMISSION: " + permission + " denied");
                    }
                } catch (IllegalAccessException ignored) {
                } catch (InvocationTargetException ignored) {
                }
            }
            // Nothing is requested when every permission is already granted.
            if (deniedPermissions.size() > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String[] requestPermissions = new String[deniedPermissions.size()];
                        requestPermissions = deniedPermissions.toArray(requestPermissions);
                        // The grant result arrives in the activity's own callback; passing it to
                        // onRequestPermissionsResult above refreshes device info.
                        try {requestPermissionsMethod.invoke(null, activity, requestPermissions, Const.PERMISSIONS_REQUEST_CODE);} catch (IllegalAccessException ignored) {} catch (InvocationTargetException ignored) {}
                    }
                });
            }
        } catch (Throwable ignored) {
        }
    }

    public static String version() {
        return "1.1.6";
    }
}
