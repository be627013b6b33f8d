/*
 * Connects the Toutiao (Bytedance open ad SDK) to the mediation layer for three formats: rewarded
 * video, full-screen video (the interstitial video calls) and interactive express ads (the
 * interstitial calls). Each format keeps its own slot, ad object and ready flag, plus two
 * listeners. A load method builds the slot from the placement parameters and starts the request.
 * The load listener stores the returned ad and attaches the interaction listener. The cached or
 * render callback sets the ready flag and reports onAdLoaded. The show method clears the flag and
 * plays the ad. Every event is forwarded to the inherited adListener, videoAdListener or
 * rewardedVideoAdListener, tagged with the slot's code id.
 */
package com.tellanor.admediation.sdk.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tellanor.admediation.sdk.AdPluginContext;

import java.util.List;
import java.util.Map;

/**
 * Holds at most one ad per format in instance fields. A new load for a format overwrites that
 * format's slot and readiness, so calls for the same format are expected one at a time.
 */
public class AdAdaptersToutiao extends BaseAdAdapters {

    @Override
    public String getVersion() {
        // Asks the SDK's ad manager for its version string at call time.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void init(Activity activity, AdPluginContext context) {
        // The base class initialises first; the SDK's init outcome is then only logged through the
        // callback, and no later load checks it.
        super.init(activity, context);
        // The app id comes from the plugin context, and the app name sent to the SDK is the host
        // application's package name.
        TTAdSdk.init(
                activity,
                new TTAdConfig.Builder()
                        .appId(context.getAdAppId())
                        .appName(activity.getPackageName())
                        .build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        debug("TTAdSdk init success");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        warning("TTAdSdk init fail: " + code + ", " + msg);
                    }
                }
        );
    }

    /**
     * Every rewarded callback below reads the code id from this field when it fires. After a
     * second load, events from an earlier ad are therefore reported under the newest slot's code
     * id.
     */
    private AdSlot ttRewardAdSlot = null;
    /**
     * Set in onRewardVideoAdLoad and kept after showing or errors; whether it may be shown is
     * decided by the ready flag.
     */
    private TTRewardVideoAd ttRewardVideoAd = null;
    /**
     * True only from onRewardVideoCached until the ad is shown, a new load starts or the load
     * reports an error.
     */
    private boolean ttRewardVideoAdIsReady = false;
    private boolean verifyRewardToUser = false;
    /**
     * Attached to every rewarded ad as it arrives; it turns SDK playback events into mediation
     * events for the current rewarded slot.
     */
    private final TTRewardVideoAd.RewardAdInteractionListener ttRewardAdInteractionListener =
            new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    debug("onAdShow");
                    if (adListener != null) {
                        adListener.onAdShow(ttRewardAdSlot.getCodeId());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    debug("onAdVideoBarClick");
                    if (adListener != null) {
                        adListener.onAdClick(ttRewardAdSlot.getCodeId());
                    }
                }

                @Override
                public void onAdClose() {
                    debug("onAdClose");
                    if (adListener != null) {
                        // Example: if a verified reward arrives before closing, this reports
                        // (codeId, true); if the user closes before any verification, it reports
                        // false, the value the load reset.
                        adListener.onAdClose(ttRewardAdSlot.getCodeId(), verifyRewardToUser);
                    }
                }

                @Override
                public void onVideoComplete() {
                    debug("onVideoComplete");
                    // Completion goes to the video-specific listener, not the general adListener.
                    if (videoAdListener != null) {
                        videoAdListener.onAdVideoPlayComplete(ttRewardAdSlot.getCodeId());
                    }
                }

                @Override
                public void onVideoError() {
                    debug("onVideoError");
                    if (adListener != null) {
                        // A playback error is reported as a show failure with the fixed reason
                        // "onVideoError", because the ad had already loaded.
                        adListener.onAdShowFail(ttRewardAdSlot.getCodeId(), "onVideoError");
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    debug("onRewardVerify");
                    // Set from the verify result rewardVerify. onAdClose then reports this flag as its second
                    // argument.
                    verifyRewardToUser = rewardVerify;
                    if (rewardedVideoAdListener != null) {
                        // A failed verification still updates the flag, but only a successful one
                        // notifies the rewarded listener.
                        if (rewardVerify) {
                            rewardedVideoAdListener.onRewardedToUser(ttRewardAdSlot.getCodeId());
                        }
                    }
                }

                @Override
                public void onSkippedVideo() {
                    debug("onSkippedVideo");
                    if (videoAdListener != null) {
                        videoAdListener.onAdVideoSkip(ttRewardAdSlot.getCodeId());
                    }
                }
            };
    /**
     * Receives the result of loadRewardVideoAd: an error, the ad object, and then the cached
     * notification that marks it ready.
     */
    private final TTAdNative.RewardVideoAdListener ttRewardVideoAdListener =
            new TTAdNative.RewardVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    // A failed load leaves any earlier ad object in place but marked not ready, so
                    // rewardedVideoAdIsReady returns false.
                    ttRewardVideoAdIsReady = false;
                    debug("TTAdNative.RewardVideoAdListener onError:" + code + ", " + message);
                    if (adListener != null) {
                        // The reason joins code and message, e.g. code 5 with message "timeout"
                        // becomes "5 : timeout".
                        adListener.onAdLoadFail(ttRewardAdSlot.getCodeId(), code + " : " + message);
                    }
                }

                // The overload without an ad does nothing; readiness is set only by the overload
                // that carries the ad.
                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    debug("onRewardVideoAdLoad");
                    // The interaction listener is attached before the ad is stored, so any stored
                    // rewarded ad reports its show, click and reward events.
                    ttRewardVideoAd.setRewardAdInteractionListener(ttRewardAdInteractionListener);
                    AdAdaptersToutiao.this.ttRewardVideoAd = ttRewardVideoAd;
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    // Readiness waits for the video to be cached, not for the ad object to arrive,
                    // so showing never starts on an uncached video.
                    ttRewardVideoAdIsReady = true;
                    debug("onRewardVideoCached");
                    if (adListener != null) {
                        adListener.onAdLoaded(ttRewardAdSlot.getCodeId());
                    }
                }
            };

    @Override
    public void loadRewardedVideoAd(Activity activity, AdPluginContext context) {
        // If the map is null, each get below throws inside its try block and the default is kept.
        Map<String, String> parameters = context.getPlacementParameters();
        // Express view size defaults to 500 by 500; values are parsed as floats, so "320.5" gives
        // 320.5.
        float expressViewWidth = 500;
        try {
            String val = parameters.get("express_view_width");
            if (!TextUtils.isEmpty(val)) {
                expressViewWidth = Float.parseFloat(val);
            }
        } catch (Throwable ignored) {
        }
        float expressViewHeight = 500;
        try {
            String val = parameters.get("express_view_height");
            if (!TextUtils.isEmpty(val)) {
                expressViewHeight = Float.parseFloat(val);
            }
        } catch (Throwable ignored) {
        }
        // An unparseable value such as "abc" throws NumberFormatException, which is swallowed, so
        // the width stays 1080.
        int imageWidth = 1080;
        try {
            String val = parameters.get("image_width");
            if (!TextUtils.isEmpty(val)) {
                imageWidth = Integer.parseInt(val);
            }
        } catch (Throwable ignored) {
        }
        // 1920 when unset, 1080 when the lookup or parsing fails
        int imageHeight = 1080;
        try {
            String val = parameters.get("image_height");
            // Example: a missing or empty value gives 1920, "720" gives 720, and "x" leaves 1080.
            imageHeight = !TextUtils.isEmpty(val) ? Integer.parseInt(val) : 1920;
        } catch (Throwable ignored) {
        }
        // Cleared before the request so an older cached ad does not count as ready while the new
        // one is loading.
        ttRewardVideoAdIsReady = false;
        // A new ad has earned no reward yet.
        verifyRewardToUser = false;
        // One ad per request, deep links allowed, an empty user id, and the code id taken from the
        // context's placement parameter.
        ttRewardAdSlot = new AdSlot.Builder()
                .setCodeId(context.getPlacementParameter())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setUserID("")
                .build();
        // A fresh TTAdNative is created for each load; results come back through
        // ttRewardVideoAdListener.
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(ttRewardAdSlot, ttRewardVideoAdListener);
    }

    @Override
    public boolean rewardedVideoAdIsReady(Activity activity, AdPluginContext context) {
        // All three must hold: a slot was built, an ad object arrived and its video is cached and
        // not yet shown.
        return ttRewardAdSlot != null && ttRewardVideoAd != null && ttRewardVideoAdIsReady;
    }

    @Override
    public void showRewardedVideoAd(Activity activity, AdPluginContext context) {
        // Call only after rewardedVideoAdIsReady returns true. With no loaded ad, ttRewardVideoAd
        // is null and this throws. A shown ad is used up, so it is no longer ready.
        ttRewardVideoAdIsReady = false;
        ttRewardVideoAd.showRewardVideoAd(activity);
    }

    /**
     * The full-screen video fields follow the rewarded pattern but carry no reward state.
     */
    private AdSlot ttFullScreenVideoAdSlot = null;
    private TTFullScreenVideoAd ttFullScreenVideoAd = null;
    private boolean ttFullScreenVideoAdIsReady = false;
    /**
     * Attached to each full-screen ad on arrival; forwards show, click, close, completion and skip
     * for the current full-screen slot.
     */
    private final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener ttFullScreenVideoAdInteractionListener =
            new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    debug("onAdShow");
                    if (adListener != null) {
                        adListener.onAdShow(ttFullScreenVideoAdSlot.getCodeId());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    debug("onAdVideoBarClick");
                    if (adListener != null) {
                        adListener.onAdClick(ttFullScreenVideoAdSlot.getCodeId());
                    }
                }

                @Override
                public void onAdClose() {
                    debug("onAdClose");
                    if (adListener != null) {
                        // The close is always reported with false because this format has no
                        // reward.
                        adListener.onAdClose(ttFullScreenVideoAdSlot.getCodeId(), false);
                    }
                }

                @Override
                public void onVideoComplete() {
                    debug("onVideoComplete");
                    if (videoAdListener != null) {
                        videoAdListener.onAdVideoPlayComplete(ttFullScreenVideoAdSlot.getCodeId());
                    }
                }

                @Override
                public void onSkippedVideo() {
                    debug("onSkippedVideo");
                    if (videoAdListener != null) {
                        videoAdListener.onAdVideoSkip(ttFullScreenVideoAdSlot.getCodeId());
                    }
                }
            };
    private final TTAdNative.FullScreenVideoAdListener ttFullScreenVideoAdListener =
            new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // An error marks the full-screen format not ready even if an earlier ad object
                    // is still held.
                    ttFullScreenVideoAdIsReady = false;
                    debug("TTAdNative.FullScreenVideoAdListener onError:" + code + ", " + message);
                    if (adListener != null) {
                        adListener.onAdLoadFail(ttFullScreenVideoAdSlot.getCodeId(), code + " : " + message);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    debug("onFullScreenVideoAdLoad");
                    // The listener is set before the ad is stored, so whichever ad is later shown
                    // forwards its events.
                    ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(ttFullScreenVideoAdInteractionListener);
                    AdAdaptersToutiao.this.ttFullScreenVideoAd = ttFullScreenVideoAd;
                }

                // This overload carries no ad and is ignored; readiness comes from the overload
                // below.
                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    // The flag becomes true only after caching, mirroring the rewarded flow.
                    ttFullScreenVideoAdIsReady = true;
                    debug("onFullScreenVideoCached");
                    if (adListener != null) {
                        adListener.onAdLoaded(ttFullScreenVideoAdSlot.getCodeId());
                    }
                }
            };

    @Override
    public void loadInterstitialVideoAd(Activity activity, AdPluginContext context) {
        Map<String, String> parameters = context.getPlacementParameters();
        float expressViewWidth = 500;
        try {
            String val = parameters.get("express_view_width");
            if (!TextUtils.isEmpty(val)) {
                expressViewWidth = Float.parseFloat(val);
            }
        } catch (Throwable ignored) {
        }
        float expressViewHeight = 500;
        try {
            String val = parameters.get("express_view_height");
            if (!TextUtils.isEmpty(val)) {
                expressViewHeight = Float.parseFloat(val);
            }
        } catch (Throwable ignored) {
        }
        int imageWidth = 1080;
        try {
            String val = parameters.get("image_width");
            if (!TextUtils.isEmpty(val)) {
                imageWidth = Integer.parseInt(val);
            }
        } catch (Throwable ignored) {
        }
        // 1920 when unset, 1080 when the lookup or parsing fails
        int imageHeight = 1080;
        try {
            String val = parameters.get("image_height");
            imageHeight = !TextUtils.isEmpty(val) ? Integer.parseInt(val) : 1920;
        } catch (Throwable ignored) {
        }
        // Readiness is cleared before the new slot and request, as in the rewarded load.
        ttFullScreenVideoAdIsReady = false;
        ttFullScreenVideoAdSlot = new AdSlot.Builder()
                .setCodeId(context.getPlacementParameter())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setUserID("")
                .build();
        // Results arrive through ttFullScreenVideoAdListener, which reads the code id from the
        // slot just assigned.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(ttFullScreenVideoAdSlot, ttFullScreenVideoAdListener);
    }

    @Override
    public boolean interstitialVideoAdIsReady(Activity activity, AdPluginContext context) {
        // Requires a built slot, a received ad and a completed cache that has not been consumed by
        // a show.
        return ttFullScreenVideoAdSlot != null && ttFullScreenVideoAd != null && ttFullScreenVideoAdIsReady;
    }

    @Override
    public void showInterstitialVideoAd(Activity activity, AdPluginContext context) {
        // Call only after interstitialVideoAdIsReady returns true; otherwise ttFullScreenVideoAd
        // may be null. A shown ad is used up, so it is no longer ready.
        ttFullScreenVideoAdIsReady = false;
        ttFullScreenVideoAd.showFullScreenVideoAd(activity);
    }

    /**
     * Read by both express listeners for the code id; replaced on each interstitial load.
     */
    private AdSlot ttNativeExpressAdSlot = null;
    /**
     * Holds the last received express ad; a newly received one destroys it first.
     */
    private TTNativeExpressAd ttNativeExpressAd = null;
    /**
     * Set by onRenderSuccess, not by the load callback, since an express ad must render before it
     * can be shown.
     */
    private boolean ttNativeExpressAdIsReady = false;
    /**
     * Attached to each received express ad; it reports rendering as the load outcome and forwards
     * dismiss, click and show events.
     */
    private final TTNativeExpressAd.AdInteractionListener ttAdInteractionListener =
            new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    debug("onAdDismiss");
                    if (adListener != null) {
                        // A dismissal is reported as a close with no reward.
                        adListener.onAdClose(ttNativeExpressAdSlot.getCodeId(), false);
                    }
                }

                @Override
                public void onAdClicked(View view, int type) {
                    debug("onAdClicked");
                    if (adListener != null) {
                        adListener.onAdClick(ttNativeExpressAdSlot.getCodeId());
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    debug("onAdShow");
                    if (adListener != null) {
                        adListener.onAdShow(ttNativeExpressAdSlot.getCodeId());
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    debug("onRenderFail:" + code + ", " + msg);
                    if (adListener != null) {
                        // A render failure is reported as a load failure, because the load only
                        // completes once rendering succeeds.
                        adListener.onAdLoadFail(ttNativeExpressAdSlot.getCodeId(), code + " : " + msg);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    debug("onRenderSuccess");
                    // Only a successful render makes the express ad ready and reports it as
                    // loaded.
                    ttNativeExpressAdIsReady = true;
                    if (adListener != null) {
                        adListener.onAdLoaded(ttNativeExpressAdSlot.getCodeId());
                    }
                }
            };
    private final TTAdNative.NativeExpressAdListener ttNativeExpressAdListener =
            new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The ready flag is not touched here; the load already cleared it, so it stays
                    // false after an error.
                    debug("TTAdNative.NativeExpressAdListener onError:" + code + ", " + message);
                    if (adListener != null) {
                        adListener.onAdLoadFail(ttNativeExpressAdSlot.getCodeId(), code + " : " + message);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty list is treated as a load failure with a fixed reason.
                    if (list != null && !list.isEmpty()) {
                        debug("onNativeExpressAdLoad");
                        // The slot requests one ad, so only the first element is used. The ad it
                        // replaces is destroyed.
                        if (ttNativeExpressAd != null) {
                            ttNativeExpressAd.destroy();
                        }
                        ttNativeExpressAd = list.get(0);
                        ttNativeExpressAd.setExpressInteractionListener(ttAdInteractionListener);
                        // Rendering finishes through ttAdInteractionListener's onRenderSuccess or
                        // onRenderFail, which decide readiness.
                        ttNativeExpressAd.render();
                    } else {
                        debug("onNativeExpressAdLoad list is empty");
                        if (adListener != null) {
                            adListener.onAdLoadFail(ttNativeExpressAdSlot.getCodeId(), "TTNativeExpressAd list is empty");
                        }
                    }
                }
            };

    @Override
    public void loadInterstitialAd(Activity activity, AdPluginContext context) {
        Map<String, String> parameters = context.getPlacementParameters();
        float expressViewWidth = 500;
        try {
            String val = parameters.get("express_view_width");
            if (!TextUtils.isEmpty(val)) {
                expressViewWidth = Float.parseFloat(val);
            }
        } catch (Throwable ignored) {
        }
        float expressViewHeight = 500;
        try {
            String val = parameters.get("express_view_height");
            if (!TextUtils.isEmpty(val)) {
                expressViewHeight = Float.parseFloat(val);
            }
        } catch (Throwable ignored) {
        }
        int imageWidth = 1080;
        try {
            String val = parameters.get("image_width");
            if (!TextUtils.isEmpty(val)) {
                imageWidth = Integer.parseInt(val);
            }
        } catch (Throwable ignored) {
        }
        // 1920 when unset, 1080 when the lookup or parsing fails
        int imageHeight = 1080;
        try {
            String val = parameters.get("image_height");
            imageHeight = !TextUtils.isEmpty(val) ? Integer.parseInt(val) : 1920;
        } catch (Throwable ignored) {
        }
        // The slot is replaced before loading because the listeners read its code id. As for the
        // video formats, readiness is cleared until this load renders.
        ttNativeExpressAdIsReady = false;
        ttNativeExpressAdSlot = new AdSlot.Builder()
                .setCodeId(context.getPlacementParameter())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setUserID("")
                .build();
        // The interaction express request reports through ttNativeExpressAdListener, which stores
        // the ad and starts rendering.
        TTAdSdk.getAdManager().createAdNative(activity).loadInteractionExpressAd(ttNativeExpressAdSlot, ttNativeExpressAdListener);
    }

    @Override
    public boolean interstitialAdIsReady(Activity activity, AdPluginContext context) {
        // True once the received ad has rendered (onRenderSuccess), until it is shown or a new
        // load starts.
        return ttNativeExpressAdSlot != null && ttNativeExpressAd != null && ttNativeExpressAdIsReady;
    }

    @Override
    public void showInterstitialAd(Activity activity, AdPluginContext context) {
        // Call only after interstitialAdIsReady returns true; otherwise ttNativeExpressAd may be
        // null. A shown ad is used up, so it is no longer ready.
        ttNativeExpressAdIsReady = false;
        // Shows the rendered express ad over the given activity; the ad object is kept until the
        // next received ad destroys it.
        ttNativeExpressAd.showInteractionExpressAd(activity);
    }

    @Override
    public String getName() {
        // Fixed identifier returned for this adapter.
        return "toutiao";
    }
}
