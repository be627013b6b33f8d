/*
 * Requests an ad from a mediation server over HTTP POST, keeps the first ad entry and any tracking
 * links from the reply, and tells the mediation listeners whether loading worked. Each load method
 * sets adType before calling requestAd, and requestAd records the app and placement ids that later
 * callbacks and reports reuse, so all of them reflect the most recent load. Showing registers this
 * adapter with AdDelegate under the ad's uid and launches AdActivity. AdActivity's events then
 * come back through onAdDelegateEvent, which forwards them to the listeners. A click starts a
 * conversion: a deep link, a download followed by an install watched by a broadcast receiver, or a
 * plain URL.
 */
package com.tellanor.admediation.sdk.adapters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellanor.admediation.sdk.AdInstance;
import com.tellanor.admediation.sdk.AdListener;
import com.tellanor.admediation.sdk.AdPluginContext;
import com.tellanor.admediation.sdk.Const;
import com.tellanor.admediation.sdk.HttpRequest;
import com.tellanor.admediation.sdk.Tracker;
import com.tellanor.admediation.sdk.ad.AdActivity;
import com.tellanor.admediation.sdk.ad.AdContext;
import com.tellanor.admediation.sdk.ad.AdDelegate;
import com.tellanor.x.DeviceInfo;
import com.tellanor.x.DownloadTask;
import com.tellanor.x.SdkUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ADX Adapter
 */
public class AdAdaptersAdx extends BaseAdAdapters implements AdDelegate.DelegateListener {

    /**
     * Filled from the plugin context on every requestAd and read again by callbacks and
     * reportEvent, so a newer load overwrites the ids an older ad reports with.
     */
    public String adAppId = null;
    public String placementId = null;
    /**
     * The single ad from the latest successful response; it is reset to null before each parse,
     * and the ready checks and the delegate uid filter read it.
     */
    public AdInstance adInstance = null;
    /**
     * Read while the request is built and passed to AdInstance.parse, so it must be set before
     * requestAd; one shared field means a later load of another kind overwrites it.
     */
    public Const.AdCategory adType;
    /**
     * Tracker lists keyed by event, replaced only when a response carries a "tracking" object and
     * otherwise kept from earlier responses.
     */
    public Map<String, List<Tracker>> trackingLinks = null;

    /**
     * The application context rather than the activity, so later toasts, receivers and activity
     * starts do not depend on the activity that loaded the ad.
     */
    public Context appContext = null;
    /**
     * The receiver waiting for the last downloaded package to be installed; at most one is kept
     * registered at a time.
     */
    public BroadcastReceiver installReceiver = null;

    @Override
    public String getVersion() {
        return "1.1.6";
    }

    @Override
    public String getName() {
        return "adx";
    }

    @Override
    public void loadInterstitialAd(Activity activity, AdPluginContext context) {
        adType = Const.AdCategory.INTERSTITIAL;
        requestAd(activity, context);
    }

    @Override
    public boolean interstitialAdIsReady(Activity activity, AdPluginContext context) {
        // All three ready checks run this same test, so readiness depends only on the latest
        // instance, whatever kind was requested.
        return (adInstance != null && adInstance.isReady());
    }

    @Override
    public void showInterstitialAd(Activity activity, AdPluginContext context) {
        showAd(activity, context);
    }

    @Override
    public void loadInterstitialVideoAd(Activity activity, AdPluginContext context) {
        adType = Const.AdCategory.INTERSTITIAL_VIDEO;
        requestAd(activity, context);
    }

    @Override
    public boolean interstitialVideoAdIsReady(Activity activity, AdPluginContext context) {
        return (adInstance != null && adInstance.isReady());
    }

    @Override
    public void showInterstitialVideoAd(Activity activity, AdPluginContext context) {
        showAd(activity, context);
    }

    @Override
    public void loadRewardedVideoAd(Activity activity, AdPluginContext context) {
        adType = Const.AdCategory.REWARDED_VIDEO;
        requestAd(activity, context);
    }

    @Override
    public boolean rewardedVideoAdIsReady(Activity activity, AdPluginContext context) {
        return (adInstance != null && adInstance.isReady());
    }

    @Override
    public void showRewardedVideoAd(Activity activity, AdPluginContext context) {
        showAd(activity, context);
    }

    /**
     * Builds the request, posts it asynchronously and returns at once; the result arrives in
     * requestCallback. A throw while building is reported through onAdLoadFail with the
     * exception's message.
     */
    public final void requestAd(final Activity activity, final AdPluginContext context) {
        this.appContext = activity.getApplicationContext();
        adAppId = context.getAdAppId();
        placementId = context.getPlacementParameter();
        try {
            // ADX Request API
            Map<String, String> params = DeviceInfo.collectRequestParams(activity);
            params.put("app_id", adAppId);
            params.put("placement_id", placementId);
            params.put("placement_category", Const.getAdCategory(adType));
            params.put("ts", String.valueOf(SdkUtils.currentTimestamp()));
            // request
            JSONObject jsonObj = new JSONObject();
            // Each value is copied as a string; an entry the JSONObject rejects is dropped
            // silently and the rest of the request is still sent.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    jsonObj.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            String params_str = jsonObj.toString();
            // Falls back to the built-in endpoint when the plugin context gives no "url" or an
            // empty one.
            String baseUrl = context.getRequiredParameter("url");
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://android.mediation.example/adx";
            }
            // The app id is appended as a path segment, so a base B and app id a1 post to B/a1.
            HttpRequest req = new HttpRequest(baseUrl + "/" + adAppId, "POST", params_str, true);
            req.setCallback(requestCallback);
            HttpRequest.enqueue(req);
        } catch (Throwable e) {
            // error
            SdkUtils.logException("ADX sendRequest Error", e);
            if (null != AdAdaptersAdx.this.adListener) {
                AdAdaptersAdx.this.adListener.onAdLoadFail(placementId, e.getLocalizedMessage());
            }
        }
    }

    public final HttpRequest.HttpCallback requestCallback = new HttpRequest.HttpCallback() {
        @Override
        public void onResponse(HttpRequest request, int httpStatus, String response) {
            // Only HTTP 200 with a non-empty body is parsed; any other status, including other 2xx
            // codes, reports the bare status code.
            if (HttpURLConnection.HTTP_OK == httpStatus && !TextUtils.isEmpty(response)) {
                // parse
                try {
                    JSONObject resJson = new JSONObject(response);
                    // getBoolean throws when "success" is missing or not a boolean; the outer
                    // catch then reports a JSONException failure.
                    if (resJson.getBoolean("success")) {
                        // It's Ok, parse
                        {
                            JSONObject trackingObj = resJson.optJSONObject("tracking");
                            if (null != trackingObj) {
                                Map<String, List<Tracker>> trackerMap = null;
                                // A tracking parse failure is swallowed and leaves trackingLinks
                                // null, so later reports go to Tracker.report with no links.
                                try {
                                    trackerMap = Tracker.parse(trackingObj);
                                } catch (Throwable e) {
                                }
                                AdAdaptersAdx.this.trackingLinks = trackerMap;
                            }
                        }

                        {
                            // an earlier load's ad is not this load's
                            AdAdaptersAdx.this.adInstance = null;
                            JSONArray adArray = resJson.optJSONArray("ad");
                            // Only the first entry is used; a missing or empty array leaves
                            // adInstance null and ends in the "ADX Entry is null" failure.
                            if (null != adArray && adArray.length() > 0) {
                                // A first element that is not an object throws outside the inner
                                // try and is caught by the outer handler as a JSON failure.
                                JSONObject adObj = adArray.getJSONObject(0);
                                try {
                                    AdAdaptersAdx.this.adInstance = AdInstance.parse(adObj, AdAdaptersAdx.this.adType, placementId);
                                } catch (JSONException e) {
                                    SdkUtils.logException("ADX AD Entry parse Error", e);
                                    AdAdaptersAdx.this.adInstance = null;
                                }
                            }
                        }

                        // notify
                        if (null != AdAdaptersAdx.this.adInstance) {
                            // A ready instance reports loaded at once; otherwise the listener is
                            // handed to loadResources, which is left to report the outcome.
                            if (AdAdaptersAdx.this.adInstance.isReady()) {
                                if (null != AdAdaptersAdx.this.adListener) {
                                    AdAdaptersAdx.this.adListener.onAdLoaded(placementId);
                                }
                            } else {
                                // download
                                AdAdaptersAdx.this.adInstance.loadResources(AdAdaptersAdx.this.adListener);
                            }
                        } else {
                            // error
                            notifyLoadFailed("ADX Entry is null");
                        }
                    } else {
                        // ==> error
                        String _tip = resJson.optString("message");
                        // A missing code shows as 0; error_code 3 with message "x" gives "ADX
                        // Request Error: error_code = 3, message = x".
                        int _errorcode = resJson.optInt("error_code", 0);
                        String error = "ADX Request Error: error_code = " + _errorcode + ", message = " + _tip;
                        SdkUtils.logError(error);
                        notifyLoadFailed(error);
                    }
                } catch (JSONException e) {
                    SdkUtils.logException("ADX Request Error: JSONException response = " + response, e);
                    notifyLoadFailed("ADX Request Error: JSONException");
                }
            } else {
                // fail
                SdkUtils.logError("ADX Request Error: HTTP status = " + httpStatus + ", response = " + response);
                notifyLoadFailed("ADX Request Error: " + httpStatus);
            }
        }

        // Transport failures with no HTTP status end in a fixed message and the logged exception.
        @Override
        public void onError(HttpRequest request, Throwable e) {
            // error
            SdkUtils.logException("ADX Request onError", e);
            notifyLoadFailed("ADX Request onError");
        }
    };

    /**
     * Shared failure path; it reports under the placementId of the latest request and does nothing
     * when no listener is set.
     */
    public final void notifyLoadFailed(String error) {
        if (null != adListener) {
            adListener.onAdLoadFail(placementId, error);
        }
    }

    /**
     * Base fields are written first and the caller's params after, so a caller key of the same
     * name replaces the base value. App id and placement each appear under two keys.
     */
    public final void reportEvent(String type, Map<String, String> params) {
        Map<String, String> _rdata = new HashMap<String, String>(8);
        _rdata.put("appid", adAppId);
        _rdata.put("placement", placementId);
        _rdata.put("category", Const.getAdCategory(adType));
        _rdata.put("ad_placement", placementId);
        _rdata.put("ad", getName());
        _rdata.put("ad_app_id", adAppId);
        if (null != params && !params.isEmpty()) {
            _rdata.putAll(params);
        }
        Tracker.report(type, trackingLinks, _rdata);
    }

    /**
     * Runs on the UI thread. Registration comes before the launch, so the events AdActivity sends
     * through the delegate for this uid are routed here. The AdContext travels to the activity as
     * the serializable extra "adcontext".
     */
    public final void showAd(final Activity activity, final AdPluginContext context) {
        SdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdDelegate.getInstance().register(adInstance.getUid(), AdAdaptersAdx.this);
                Intent intent = new Intent(activity, AdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("adcontext", adInstance.getAdContext());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onAdDelegateEvent(AdDelegate.AdEvent event, final AdContext _context, Map<String, String> _extra) {
        // Events whose uid is not the current instance's are dropped; after a new load replaces
        // adInstance, the old ad's activity no longer reaches the listeners.
        if (null == adInstance || !adInstance.getUid().equals(_context.getUid())) {
            return;
        }
        switch (event) {
            case ON_AD_SHOW: {
                if (null != adListener) {
                    adListener.onAdShow(placementId);
                }
            }
            break;
            case ON_AD_SHOW_FAIL: {
                if (null != adListener) {
                    adListener.onAdShowFail(placementId, _extra.get("error"));
                }
            }
            break;
            case ON_AD_CLICK: {
                if (null != adListener) {
                    adListener.onAdClick(placementId);
                }
                // The conversion runs on the UI thread because it may show toasts and start
                // activities.
                SdkUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleConversion(_context);
                    }
                });
            }
            break;
            case ON_AD_CLOSE: {
                if (null != adListener) {
                    // The rewarded flag is true only for a REWARDED_VIDEO context; unregistering
                    // ends delegate routing for this uid.
                    adListener.onAdClose(placementId, (_context.getAdCategory() == Const.AdCategory.REWARDED_VIDEO));
                }
                AdDelegate.getInstance().unregister(_context.getUid());
            }
            break;
            // Video events go to videoAdListener and the reward to rewardedVideoAdListener, each
            // skipped when that listener is null.
            case ON_AD_VIDEO_PLAY: {
                if (null != videoAdListener) {
                    videoAdListener.onAdVideoStartPlay(placementId);
                }
            }
            break;
            case ON_AD_VIDEO_COMPLETE: {
                if (null != videoAdListener) {
                    videoAdListener.onAdVideoPlayComplete(placementId);
                }
            }
            break;
            case ON_AD_VIDEO_SKIP: {
                if (null != videoAdListener) {
                    videoAdListener.onAdVideoSkip(placementId);
                }
            }
            break;
            case ON_REWARDED_TO_USER: {
                if (null != rewardedVideoAdListener) {
                    rewardedVideoAdListener.onRewardedToUser(placementId);
                }
            }
            break;
        }
    }

    // 转化事件处理
    public final void handleConversion(final AdContext _context) {
        // Matches the type case-insensitively. For "deeplink", a package named by the bundle that
        // resolves through getPackageInfo is opened by deep link; a missing one is downloaded.
        // "download" always downloads, and any other non-empty type opens the download URL. An
        // empty type or no current instance does nothing.
        if (null == adInstance) {
            return;
        }
        final String conversionType = _context.getConversionType();
        if (TextUtils.isEmpty(conversionType)) {
            return;
        }
        if ("deeplink".equalsIgnoreCase(conversionType)) {
            try {
                appContext.getPackageManager().getPackageInfo(_context.getBundle(), 0);
                // 已安装
                openUrl(_context.getDeepLinkUrl());
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
                startDownload(_context);
            }
        } else if ("download".equalsIgnoreCase(conversionType)) {
            // download
            startDownload(_context);
        } else {
            openUrl(_context.getDownloadUrl());
        }
    }

    /**
     * Guards against starting a second download; it is set before the download begins and cleared
     * in both download callbacks.
     */
    public boolean downloading = false;

    // 下载安装
    public final void startDownload(final AdContext _context) {
        // 正在下载？
        if (downloading) {
            // Text follows the language-country tag: exactly "zh-CN" in any case gets the first
            // Chinese text, other tags starting with zh (for example zh-TW) get the second, and
            // all others get English.
            String tips = "Downloading...";
            Locale locale = Locale.getDefault();
            String current = locale.getLanguage() + "-" + locale.getCountry();
            if ("zh-cn".equalsIgnoreCase(current)) {
                tips = "正在下载...";
            } else if (!TextUtils.isEmpty(current) && (current.startsWith("zh") || current.startsWith("ZH"))) {
                tips = "正在下載...";
            }
            Toast.makeText(appContext.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the download starts, so a quick second click lands in the guard above.
        downloading = true;
        // tips
        if (!adInstance.isConversionDownloaded()) {
            // for report
            reportEvent("download_start", null);
            // tips
            String tips = _context.getConversionTips();
            // A server-supplied tip wins; otherwise the same locale rule picks the text.
            if (TextUtils.isEmpty(tips)) {
                Locale locale = Locale.getDefault();
                String current = locale.getLanguage() + "-" + locale.getCountry();
                if ("zh-cn".equalsIgnoreCase(current)) {
                    tips = "开始下载...";
                } else if (!TextUtils.isEmpty(current) && (current.startsWith("zh") || current.startsWith("ZH"))) {
                    tips = "開始下載...";
                } else {
                    tips = "Downloading...";
                }
            }
            Toast.makeText(appContext.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
        }
        // downloadConversion runs whether or not the file was already downloaded; only the tip and
        // the "download_start" report are skipped in that case.
        adInstance.downloadConversion(new DownloadTask.Callback() {
            @Override
            public void onComplete(DownloadTask dlEntry) {
                // download finished
                downloading = false;
                // A completion that is null or unsuccessful only clears the flag, with no report
                // and no install.
                if (null != dlEntry && dlEntry.isSuccessful()) {
                    // for report
                    reportEvent("download_complete", null);
                    // install start
                    SdkUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != appContext) {
                                // only the latest download waits for its install
                                if (null != installReceiver) {
                                    appContext.getApplicationContext().unregisterReceiver(installReceiver);
                                }
                                installReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        // 安装完成
                                        String action = intent.getAction();
                                        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                                            String packageName = intent.getDataString();
                                            // getDataString gives "package:<name>", so the match
                                            // uses contains; "package:com.a.b" matches the bundle
                                            // com.a.b.
                                            if (!TextUtils.isEmpty(packageName) && packageName.contains(_context.getBundle())) {
                                                // Ok
                                                reportEvent("install_complete", null);
                                                // The receiver removes itself after its first match,
                                                // so each install is reported once.
                                                context.getApplicationContext().unregisterReceiver(installReceiver);
                                                installReceiver = null;
                                            }
                                        }
                                    }
                                };
                                IntentFilter installFilter = new IntentFilter();
                                installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                installFilter.addDataScheme("package");
                                appContext.getApplicationContext().registerReceiver(installReceiver, installFilter);
                            }
                            // go install
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK is needed because the start comes from the application
                            // context, not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The read grant lets the app that handles the intent open the URI
                            // returned by getFileUri.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // 加入此flag
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            // The package-archive MIME type makes the view intent resolve to an
                            // installer.
                            intent.setDataAndType(dlEntry.getFileUri(appContext), "application/vnd.android.package-archive");
                            appContext.startActivity(intent);
                            // for report
                            reportEvent("install_start", null);
                        }
                    });
                }
            }

            @Override
            public void onFailure(DownloadTask dlEntry, Throwable e) {
                // download error
                SdkUtils.logException("AD Conversion Download Error: ", e);
                // Clearing the flag lets a later click retry; the "error" param is added only when
                // a throwable is present.
                downloading = false;
                // for report
                Map<String, String> _params = null;
                if (null != e) {
                    _params = new HashMap<String, String>(1);
                    _params.put("error", e.getLocalizedMessage());
                }
                reportEvent("download_fail", _params);
            }
        });
    }

    // 直接访问URL
    public final void openUrl(final String url) {
        // Opens the URL with a view intent from the application context, which is why NEW_TASK is
        // added.
        SdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
    }

}
