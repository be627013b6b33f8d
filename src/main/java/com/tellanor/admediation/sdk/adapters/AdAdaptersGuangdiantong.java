/*
 * Connects the GDT ad SDK to the mediation plugin interface for rewarded videos, interstitials and
 * video interstitials. init copies privacy switches from the plugin context into GDT's global
 * settings, then initializes and starts the SDK. Rewarded-video state lives in fields of the
 * adapter. Each interstitial placement keeps a GdtInterstitialAd in a static map keyed by
 * placement parameter, and later loads reuse it. SDK callbacks become AdListener, VideoAdListener
 * and reward events, and each received ad's eCPM is saved in adBiddingPrice for the bidding win
 * and loss notices.
 */
package com.tellanor.admediation.sdk.adapters;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.tellanor.admediation.sdk.AdListener;
import com.tellanor.admediation.sdk.AdPluginContext;
import com.tellanor.admediation.sdk.VideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广点通适配器。
 */
public final class AdAdaptersGuangdiantong extends BaseAdAdapters {
    /**
     * Static, so every adapter instance shares it. An entry is created on the first load of a
     * placement and never removed. Its video flag stays as it was at creation, so a key first
     * loaded as a plain interstitial keeps no media listener.
     */
    private static final Map<String, GdtInterstitialAd> INTERSTITIAL_AD_MAP = new ConcurrentHashMap<>(8);

    /**
     * Rewarded ad of the latest loadRewardedVideoAd call, replaced on each load. Once it is
     * non-null, bidding notices go to it instead of to the interstitial map.
     */
    private RewardVideoAD rewardVideoAD = null;
    /**
     * Placement id passed to every listener callback for the rewarded ad.
     */
    private String rewardVideoADPosID = null;
    /**
     * Set only in onVideoCached, so readiness checks return false until the video is cached.
     */
    private boolean rewardVideoHasCached = false;
    /**
     * Set by onReward, reset at each load, and passed to onAdClose as the reward flag.
     */
    private boolean verifyRewardToUser = false;
    /**
     * True from a show call until close, render failure or a video or rewarded error. The rewarded
     * onError reads it to choose between a show failure and a load failure.
     */
    private boolean isShowing = false;
    /**
     * eCPM divided by 100 for the most recently received ad of either kind, or null when that ad
     * had no positive eCPM. A later load of any ad overwrites it.
     */
    private Double adBiddingPrice = null;

    @Override
    public String getName() {
        return "guangdiantong";
    }

    @Override
    public String getVersion() {
        return "unknown";
    }

    @Override
    public void init(Activity activity, AdPluginContext pluginContext) {
        super.init(activity, pluginContext);

        // Each switch applies only when its parameter equals "yes", ignoring case. Null or any
        // other value leaves the GDT default as it is.
        String disablePersonalizedStr = pluginContext.getRequiredParameter("disable_personalized");
        if (disablePersonalizedStr != null && disablePersonalizedStr.equalsIgnoreCase("yes")) {
            GlobalSetting.setPersonalizedState(1);
        }

        // Holds only the identifiers to switch off, each mapped to false. Identifiers not in the
        // map are never sent.
        Map<String, Boolean> privacyInfo = new HashMap<>(4);

        String disableMacStr = pluginContext.getRequiredParameter("disable_mac_address");
        if (disableMacStr != null && disableMacStr.equalsIgnoreCase("yes")) {
            privacyInfo.put("mac_address", false);
        }

        String disableAidStr = pluginContext.getRequiredParameter("disable_android_id");
        if (disableAidStr != null && disableAidStr.equalsIgnoreCase("yes")) {
            privacyInfo.put("android_id", false);
        }

        String disableDidStr = pluginContext.getRequiredParameter("disable_device_id");
        if (disableDidStr != null && disableDidStr.equalsIgnoreCase("yes")) {
            privacyInfo.put("device_id", false);
        }

        Map<String, Boolean> convOptimizeInfo = new HashMap<>(4);

        String disableSoateStr = pluginContext.getRequiredParameter("disable_soate");
        if (disableSoateStr != null && disableSoateStr.equalsIgnoreCase("yes")) {
            convOptimizeInfo.put("soate", false);
        }

        // A map goes to GlobalSetting only when it has at least one entry, so with no switches set
        // the SDK's own defaults stay untouched.
        if (!convOptimizeInfo.isEmpty()) {
            GlobalSetting.setConvOptimizeInfo(convOptimizeInfo);
        }

        if (!privacyInfo.isEmpty()) {
            GlobalSetting.setAgreeReadPrivacyInfo(privacyInfo);
        }

        // The global settings above are applied before the SDK is initialized with the application
        // context and app id. The start result is only logged, and the adapter neither waits for
        // it nor stores it.
        GDTAdSdk.initWithoutStart(activity.getApplicationContext(), pluginContext.getAdAppId());
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                debug("onStartSuccess");
            }

            @Override
            public void onStartFailed(Exception e) {
                error("onStartFailed", e);
            }
        });
    }

    @Override
    public Double getAdBiddingPrice(AdPluginContext pluginContext) {
        // Falls back to the base class price when no eCPM is recorded, for example before any ad
        // is received or when the last ad reported eCPM 0.
        Double price = adBiddingPrice;
        return price != null ? price : super.getAdBiddingPrice(pluginContext);
    }

    @Override
    public void adBiddingWin(AdPluginContext pluginContext, Double price) {
        debug("adBiddingWin: " + price);

        // A recorded eCPM price takes precedence over the price passed in. The caller's price is
        // used only when none is recorded, and with neither the notice is skipped.
        price = adBiddingPrice != null ? adBiddingPrice : price;
        if (price == null) {
            return;
        }

        // Prices are stored as eCPM / 100 and multiplied back here. For example, eCPM 1234 is kept
        // as 12.34 and reported as 1234. Rounded to whole cents, so 0.29 (28.999...) gives 29.
        double myPriceFen = Math.round(price * 100.0);
        // A non-null rewarded ad receives the notice. Otherwise the notice goes to the current
        // placement's interstitial, if it has been created.
        if (rewardVideoAD != null) {
            rewardVideoAD.sendWinNotification((int) myPriceFen);
        } else {
            String key = pluginContext.getPlacementParameter();
            GdtInterstitialAd gdtInterstitialAd = INTERSTITIAL_AD_MAP.get(key);
            if (gdtInterstitialAd != null && gdtInterstitialAd.interstitialAD != null) {
                gdtInterstitialAd.interstitialAD.sendWinNotification((int) myPriceFen);
            }
        }
    }

    @Override
    public void adBiddingLoss(AdPluginContext pluginContext, Double price, String winnerSource) {
        debug("adBiddingLoss: " + price);

        // Without a winner's price no loss notice is sent.
        if (price == null) {
            return;
        }

        // The winner's price converts the same way as in the win case, so 15.5 becomes 1550.
        double winnersPriceFen = Math.round(price * 100.0);
        if (rewardVideoAD != null) {
            rewardVideoAD.sendLossNotification((int) winnersPriceFen, 1, null);
        } else {
            String key = pluginContext.getPlacementParameter();
            GdtInterstitialAd gdtInterstitialAd = INTERSTITIAL_AD_MAP.get(key);
            if (gdtInterstitialAd != null && gdtInterstitialAd.interstitialAD != null) {
                gdtInterstitialAd.interstitialAD.sendLossNotification((int) winnersPriceFen, 1, null);
            }
        }
    }

    @Override
    public void loadRewardedVideoAd(Activity activity, AdPluginContext pluginContext) {
        // Cleared before the new ad is built, so the cached and reward flags of an earlier ad
        // cannot carry over. Each load creates a fresh RewardVideoAD rather than reloading the old
        // one.
        rewardVideoHasCached = false;
        verifyRewardToUser = false;
        rewardVideoAD = null;
        rewardVideoADPosID = pluginContext.getPlacementParameter();
        rewardVideoAD = new RewardVideoAD(activity, rewardVideoADPosID, rewardVideoADListener);
        rewardVideoAD.loadAD();
    }

    @Override
    public boolean rewardedVideoAdIsReady(Activity activity, AdPluginContext pluginContext) {
        // Ready only when the video is cached, not yet shown and still valid per the SDK. An ad
        // that was cached and already shown returns false until the next load.
        if (rewardVideoAD != null) {
            if (!rewardVideoHasCached) {
                return false;
            }
            if (rewardVideoAD.hasShown()) {
                return false;
            }
            return rewardVideoAD.isValid();
        }

        return false;
    }

    @Override
    public void showRewardedVideoAd(Activity activity, AdPluginContext pluginContext) {
        // When the ad is not ready, showFailByNotReady reports it with the placement id and no SDK
        // call is made.
        if (rewardedVideoAdIsReady(activity, pluginContext)) {

            if (rewardVideoAD != null) {
                // Set before showAD, so an onError raised while showing is reported as a show
                // failure rather than a load failure.
                isShowing = true;
                rewardVideoAD.showAD(activity);
            }

        } else {
            showFailByNotReady(pluginContext.getPlacementParameter());
        }
    }

    @Override
    public void loadInterstitialVideoAd(Activity activity, AdPluginContext pluginContext) {
        String key = pluginContext.getPlacementParameter();

        GdtInterstitialAd gdtInterstitialAd = INTERSTITIAL_AD_MAP.get(key);
        if (gdtInterstitialAd == null) {
            // true gives the new entry the media listener. An existing entry keeps whatever flag
            // it was created with.
            gdtInterstitialAd = new GdtInterstitialAd(key, true);
            INTERSTITIAL_AD_MAP.put(key, gdtInterstitialAd);
        }

        // Listeners are bound again on every load, so callbacks use the ones the adapter holds at
        // the most recent load.
        gdtInterstitialAd.loadAd(activity, adListener, videoAdListener);
    }

    @Override
    public boolean interstitialVideoAdIsReady(Activity activity, AdPluginContext pluginContext) {
        String key = pluginContext.getPlacementParameter();
        GdtInterstitialAd gdtInterstitialAd = INTERSTITIAL_AD_MAP.get(key);
        if (gdtInterstitialAd == null) {
            return false;
        }
        return gdtInterstitialAd.adIsReady();
    }

    @Override
    public void showInterstitialVideoAd(Activity activity, AdPluginContext pluginContext) {
        if (interstitialVideoAdIsReady(activity, pluginContext)) {
            String key = pluginContext.getPlacementParameter();
            GdtInterstitialAd gdtInterstitialAd = INTERSTITIAL_AD_MAP.get(key);
            // The interstitial listeners clear this flag again on close, render failure or video
            // error.
            isShowing = true;
            gdtInterstitialAd.showAd(activity);
        } else {
            showFailByNotReady(pluginContext.getPlacementParameter());
        }
    }

    @Override
    public void loadInterstitialAd(Activity activity, AdPluginContext pluginContext) {
        String key = pluginContext.getPlacementParameter();

        GdtInterstitialAd gdtInterstitialAd = INTERSTITIAL_AD_MAP.get(key);
        if (gdtInterstitialAd == null) {
            // false means no media listener, so video start and completion events are never
            // reported for this entry.
            gdtInterstitialAd = new GdtInterstitialAd(key, false);
            INTERSTITIAL_AD_MAP.put(key, gdtInterstitialAd);
        }

        gdtInterstitialAd.loadAd(activity, adListener, videoAdListener);
    }

    @Override
    public boolean interstitialAdIsReady(Activity activity, AdPluginContext pluginContext) {
        String key = pluginContext.getPlacementParameter();
        GdtInterstitialAd gdtInterstitialAd = INTERSTITIAL_AD_MAP.get(key);
        if (gdtInterstitialAd == null) {
            return false;
        }
        return gdtInterstitialAd.adIsReady();
    }

    @Override
    public void showInterstitialAd(Activity activity, AdPluginContext pluginContext) {
        // Uses the video readiness check. Both checks look up the same map entry and call
        // adIsReady, so they give the same result.
        if (interstitialVideoAdIsReady(activity, pluginContext)) {
            String key = pluginContext.getPlacementParameter();
            GdtInterstitialAd gdtInterstitialAd = INTERSTITIAL_AD_MAP.get(key);
            isShowing = true;
            gdtInterstitialAd.showAd(activity);
        } else {
            showFailByNotReady(pluginContext.getPlacementParameter());
        }
    }

    /**
     * Wraps one reusable UnifiedInterstitialAD per placement and tracks its ready and shown flags.
     * It is an inner class because its listeners write isShowing and adBiddingPrice of the
     * enclosing adapter.
     */
    private class GdtInterstitialAd {
        private final boolean isVideo;
        private final String posId;
        /**
         * isReady is set in onADReceive and hasShown in showAd. Both reset at each load, so a
         * shown ad must be reloaded before it is ready again.
         */
        private boolean isReady = false;
        private boolean hasShown = false;
        private AdListener sdkAdListener = null;
        private VideoAdListener sdkVideoAdListener = null;
        private UnifiedInterstitialAD interstitialAD = null;

        private GdtInterstitialAd(String posId, boolean isVideo) {
            this.posId = posId;
            this.isVideo = isVideo;
        }

        private void loadAd(Activity activity, AdListener sdkAdListener, VideoAdListener sdkVideoAdListener) {
            this.sdkAdListener = sdkAdListener;
            this.sdkVideoAdListener = sdkVideoAdListener;

            // The SDK object is created only on the first load. Later loads call loadAD on the
            // same instance.
            if (interstitialAD == null) {
                interstitialAD = new UnifiedInterstitialAD(
                        activity, posId, interstitialADListener);

                if (isVideo) {
                    interstitialAD.setMediaListener(interstitialMediaListener);
                }
            }

            // Reset before loadAD, so the old ad is not reported ready while the new load is
            // pending.
            isReady = false;
            hasShown = false;
            interstitialAD.loadAD();
        }

        private boolean adIsReady() {
            if (interstitialAD == null) {
                return false;
            }

            return isReady && !hasShown;
        }

        private void showAd(Activity activity) {
            // Checked again so a not-ready ad reports "Not Ready" to the stored listener instead
            // of being shown. hasShown is set first, so a second show call fails the same way.
            if (adIsReady()) {
                hasShown = true;
                interstitialAD.show(activity);
            } else {
                if (sdkAdListener != null) {
                    sdkAdListener.onAdShowFail(posId, "Not Ready");
                }
            }
        }

        private final UnifiedInterstitialADListener interstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                debug("UnifiedInterstitialADListener onADReceive");
                // Set before the listener is told, so a show call made from inside onAdLoaded
                // already finds the ad ready.
                isReady = true;

                int ecpm = interstitialAD.getECPM();
                // The price is this ad's eCPM (in cents); null when it has no positive one.
                adBiddingPrice = ecpm > 0 ? ecpm / 100.0 : null;

                if (sdkAdListener != null) {
                    sdkAdListener.onAdLoaded(posId);
                }
            }

            @Override
            public void onVideoCached() {
                debug("UnifiedInterstitialADListener onVideoCached");
            }

            @Override
            public void onNoAD(AdError e) {
                // The load failure carries the SDK error code and message. isReady stays false
                // from the reset in loadAd.
                String errMsg = "UnifiedInterstitialADListener onNoAD: "
                        + e.getErrorCode() + ", " + e.getErrorMsg();
                debug(errMsg);
                if (sdkAdListener != null) {
                    sdkAdListener.onAdLoadFail(posId, errMsg);
                }
            }

            @Override
            public void onADOpened() {
                // Opening counts as the show event. Exposure is only logged.
                debug("UnifiedInterstitialADListener onADOpened");
                if (sdkAdListener != null) {
                    sdkAdListener.onAdShow(posId);
                }
            }

            @Override
            public void onADExposure() {
                debug("UnifiedInterstitialADListener onADExposure");
            }

            @Override
            public void onADClicked() {
                debug("UnifiedInterstitialADListener onADClicked");
                if (sdkAdListener != null) {
                    sdkAdListener.onAdClick(posId);
                }
            }

            @Override
            public void onADLeftApplication() {
                debug("UnifiedInterstitialADListener onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                debug("UnifiedInterstitialADListener onADClosed");
                // Interstitials never grant a reward, so the close always reports false.
                isShowing = false;
                if (sdkAdListener != null) {
                    sdkAdListener.onAdClose(posId, false);
                }
            }

            @Override
            public void onRenderSuccess() {
                debug("onRenderSuccess");
            }

            @Override
            public void onRenderFail() {
                warning("onRenderFail");
                // A render failure ends the show but sends nothing to the SDK listener.
                isShowing = false;
            }
        };

        /**
         * Attached only to video entries. It forwards start, completion and errors; the other
         * events are only logged.
         */
        private final UnifiedInterstitialMediaListener interstitialMediaListener = new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
                debug("UnifiedInterstitialMediaListener onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                debug("UnifiedInterstitialMediaListener onVideoLoading");
            }

            @Override
            public void onVideoReady(long videoDuration) {
                debug("UnifiedInterstitialMediaListener onVideoReady");
            }

            @Override
            public void onVideoStart() {
                debug("UnifiedInterstitialMediaListener onVideoStart");
                if (sdkVideoAdListener != null) {
                    sdkVideoAdListener.onAdVideoStartPlay(posId);
                }
            }

            @Override
            public void onVideoPause() {
                debug("UnifiedInterstitialMediaListener onVideoPause");
            }

            @Override
            public void onVideoComplete() {
                debug("UnifiedInterstitialMediaListener onVideoComplete");
                if (sdkVideoAdListener != null) {
                    sdkVideoAdListener.onAdVideoPlayComplete(posId);
                }
            }

            @Override
            public void onVideoError(AdError adError) {
                String errMsg = "UnifiedInterstitialMediaListener onVideoError:"
                        + adError.getErrorCode() + ", " + adError.getErrorMsg();
                debug(errMsg);

                // A playback error is surfaced as a show failure, and ends the show.
                isShowing = false;
                if (sdkAdListener != null) {
                    sdkAdListener.onAdShowFail(posId, errMsg);
                }
            }

            @Override
            public void onVideoPageOpen() {
                debug("UnifiedInterstitialMediaListener onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose() {
                debug("UnifiedInterstitialMediaListener onVideoPageClose");
            }
        };
    }

    /**
     * Reads and writes the adapter's rewarded-video fields, and every callback reports
     * rewardVideoADPosID.
     */
    private final RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            debug("RewardVideoADListener onADLoad");
        }

        @Override
        public void onVideoCached() {
            debug("RewardVideoADListener onVideoCached");

            // Same eCPM price rule as for interstitials. The ad counts as loaded only once the
            // video is cached, not at onADLoad.
            int ecpm = rewardVideoAD.getECPM();
            adBiddingPrice = ecpm > 0 ? ecpm / 100.0 : null;

            // Set before the listener is called, so a readiness check made from inside onAdLoaded
            // already sees the ad as cached.
            rewardVideoHasCached = true;
            if (adListener != null) {
                adListener.onAdLoaded(rewardVideoADPosID);
            }
        }

        @Override
        public void onADShow() {
            debug("RewardVideoADListener onADShow");

            if (adListener != null) {
                adListener.onAdShow(rewardVideoADPosID);
            }
        }

        // Exposure, not onADShow, marks the start of video playback for the video listener.
        @Override
        public void onADExpose() {
            debug("RewardVideoADListener onADExpose");

            if (videoAdListener != null) {
                videoAdListener.onAdVideoStartPlay(rewardVideoADPosID);
            }
        }

        @Override
        public void onReward(Map<String, Object> map) {
            debug("RewardVideoADListener onReward");

            // Stored so the later onADClose reports the reward; the rewarded listener is also told
            // right away.
            verifyRewardToUser = true;

            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onRewardedToUser(rewardVideoADPosID);
            }
        }

        @Override
        public void onADClick() {
            debug("RewardVideoADListener onADClick");

            if (adListener != null) {
                adListener.onAdClick(rewardVideoADPosID);
            }
        }

        @Override
        public void onVideoComplete() {
            debug("RewardVideoADListener onVideoComplete");

            if (videoAdListener != null) {
                videoAdListener.onAdVideoPlayComplete(rewardVideoADPosID);
            }
        }

        @Override
        public void onADClose() {
            debug("RewardVideoADListener onADClose");
            // Closing before onReward arrives reports false, and after it reports true.
            isShowing = false;
            if (adListener != null) {
                adListener.onAdClose(rewardVideoADPosID, verifyRewardToUser);
            }
        }

        @Override
        public void onError(AdError adError) {
            String errMsg = "RewardVideoADListener onError: "
                    + adError.getErrorCode() + ", " + adError.getErrorMsg();
            warning(errMsg);

            if (adListener != null) {
                // While showing, the error becomes a show failure and clears isShowing. Otherwise
                // it counts as a load failure, and rewardedVideoAdIsReady stays false because the
                // cached flag was never set.
                if (isShowing) {
                    isShowing = false;
                    adListener.onAdShowFail(rewardVideoADPosID, errMsg);
                } else {
                    adListener.onAdLoadFail(rewardVideoADPosID, errMsg);
                }
            }
        }
    };
}
