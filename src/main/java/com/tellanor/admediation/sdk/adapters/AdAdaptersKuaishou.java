/*
 * Connects the Kuaishou ad SDK to the mediation layer's adapter base class for three formats:
 * rewarded video, full-screen video (served through the interstitial-video methods) and
 * interstitial. Each load method builds a scene from the numeric placement id and passes the
 * request to the SDK's load manager. The matching load listener keeps the first returned ad and a
 * price derived from its eCPM, then notifies the inherited ad listener. The ready and show methods
 * work on that stored ad, and show attaches an interaction listener that forwards clicks, shows,
 * closes, video progress and rewards. init must run before any load so the SDK has its app id.
 */
package com.tellanor.admediation.sdk.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.tellanor.admediation.sdk.AdPluginContext;

import java.util.List;
import java.util.Map;

public class AdAdaptersKuaishou extends BaseAdAdapters {

    /**
     * Placement id of the most recent load of any format. Every callback reports with this value,
     * so a later load of another format changes the id that an earlier ad's callbacks carry.
     */
    private String posId = null;

    /**
     * One slot per format. Its load listener sets it, and it is cleared at the start of each load
     * of that format and on failure. Loads of other formats leave it untouched.
     */
    private KsRewardVideoAd ksRewardVideoAd = null;
    private KsFullScreenVideoAd ksFullScreenVideoAd = null;
    private KsInterstitialAd ksInterstitialAd = null;
    /**
     * Price from the last load listener that ran, of any format. It is null when that ad had no
     * positive eCPM or that load failed, and all three formats share it.
     */
    private Double adBiddingPrice = null;

    @Override
    public String getVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public void init(final Activity activity, final AdPluginContext adContext) {
        // The base class is set up first, then the SDK is initialised with the app id from the
        // context.
        super.init(activity, adContext);

        final SdkConfig config = new SdkConfig.Builder().appId(adContext.getAdAppId()).build();
        KsAdSDK.init(activity, config);

        final String enablePersonalRecommend = adContext.getRequiredParameter("enable_personal_recommend");
        // Personalised recommendation stays on unless the parameter is exactly "no". Null, empty,
        // "yes" or "No" all enable it, because equals is case-sensitive.
        KsAdSDK.setPersonalRecommend(TextUtils.isEmpty(enablePersonalRecommend) || !enablePersonalRecommend.equals("no"));

        final String enableProgrammaticRecommend = adContext.getRequiredParameter("enable_programmatic_recommend");
        // Programmatic recommendation follows the same rule: only an exact "no" turns it off.
        KsAdSDK.setProgrammaticRecommend(TextUtils.isEmpty(enableProgrammaticRecommend) || !enableProgrammaticRecommend.equals("no"));
    }

    /**
     * Returns the price taken from the loaded ad when one was set and falls back to the base class
     * result otherwise. For example, an ad with eCPM 250 yields 2.5.
     */
    @Override
    public Double getAdBiddingPrice(final AdPluginContext adContext) {
        if (adBiddingPrice != null) {
            return adBiddingPrice;
        } else {
            return super.getAdBiddingPrice(adContext);
        }
    }

    /**
     * Tells the stored ad that it won. The adapter's own price takes precedence over the passed
     * second-best price, and nothing is sent when both are null. Both values sent are derived from
     * winPrice: with 1.5, the first is round(150.0) = 150 and the second round(120.0) = 120.
     * secondBestBiddingPrice is used only as winPrice when no own price exists.
     */
    @Override
    public void adBiddingWin(final AdPluginContext adContext, Double secondBestBiddingPrice) {
        debug("adBiddingWin: " + secondBestBiddingPrice);
        final Double winPrice = adBiddingPrice != null ? adBiddingPrice : secondBestBiddingPrice;
        if (winPrice == null) {
            return;
        }
        final long ecpm = Math.round(winPrice * 100f);
        final long secondBestEcpm = Math.round(winPrice * 80f);
        // Only the first non-null slot, in the order rewarded, full-screen, interstitial, receives
        // the result, whichever format loaded last.
        if (ksRewardVideoAd != null) {
            ksRewardVideoAd.setBidEcpm(ecpm, secondBestEcpm);
        } else if (ksFullScreenVideoAd != null) {
            ksFullScreenVideoAd.setBidEcpm(ecpm, secondBestEcpm);
        } else if (ksInterstitialAd != null) {
            ksInterstitialAd.setBidEcpm(ecpm, secondBestEcpm);
        }
    }

    /**
     * Reports to the stored ad that another source won, passing the winner's price in cents. For
     * example, a win price of 2.5 gives winEcpm 250. Nothing is reported when winPrice is null.
     */
    @Override
    public void adBiddingLoss(final AdPluginContext adContext, Double winPrice, String sourceOfWin) {
        debug("adBiddingLoss: " + winPrice);
        if (winPrice == null) {
            return;
        }

        // The float 100f widens to double. Rounded to whole cents, so 0.29 (28.999... * 100)
        // becomes 29.
        final double ecpm = Math.round(winPrice * 100f);
        final AdExposureFailedReason reason = new AdExposureFailedReason();
        // Under Java's narrowing rules, a cents value beyond int range saturates at
        // Integer.MAX_VALUE.
        reason.winEcpm = (int) ecpm;

        // Same slot order as adBiddingWin: rewarded, then full-screen, then interstitial, and only
        // one of them is told.
        if (ksRewardVideoAd != null) {
            ksRewardVideoAd.reportAdExposureFailed(2, reason);
        } else if (ksFullScreenVideoAd != null) {
            ksFullScreenVideoAd.reportAdExposureFailed(2, reason);
        } else if (ksInterstitialAd != null) {
            ksInterstitialAd.reportAdExposureFailed(2, reason);
        }
    }

    @Override
    public void loadRewardedVideoAd(final Activity activity, final AdPluginContext adContext) {
        // Clearing the slot first keeps rewardedVideoAdIsReady false until the load listener
        // stores a new ad.
        ksRewardVideoAd = null;
        // The placement parameter must be a decimal number. Long.parseLong throws
        // NumberFormatException for null or non-numeric text before any request is sent.
        posId = adContext.getPlacementParameter();
        final KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        // With no load manager, the failure is reported straight to the listener and no request is
        // made.
        if (KsAdSDK.getLoadManager() != null) {
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, ksRewardVideoAdListener);
        } else {
            if (adListener != null) {
                adListener.onAdLoadFail(posId, "ksLoadManager is null");
            }
        }
    }

    @Override
    public boolean rewardedVideoAdIsReady(Activity activity, AdPluginContext adContext) {
        // Needs both a stored ad and the SDK reporting that ad as still usable.
        return ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable();
    }

    @Override
    public void showRewardedVideoAd(Activity activity, AdPluginContext adContext) {
        // Precondition: a rewarded ad must be stored, or this call throws NullPointerException.
        // The interaction listener is attached before showing so the first play events are
        // forwarded.
        ksRewardVideoAd.setRewardAdInteractionListener(ksRewardAdInteractionListener);

        final KsVideoPlayConfig.Builder cfgBuilder = new KsVideoPlayConfig.Builder();
        final Map<String, String> params = adContext.getPlacementParameters();

        final String landscape = params.get("landscape");
        // Landscape is requested only when "landscape" is exactly "yes". Any other value, or no
        // value, keeps the SDK's default orientation.
        if (!TextUtils.isEmpty(landscape) && landscape.equals("yes")) {
            cfgBuilder.showLandscape(true);
        }

        ksRewardVideoAd.showRewardVideoAd(activity, cfgBuilder.build());
    }


    @Override
    public void loadInterstitialVideoAd(Activity activity, AdPluginContext adContext) {
        // Same flow as the rewarded load, but for the full-screen slot and listener.
        ksFullScreenVideoAd = null;
        posId = adContext.getPlacementParameter();
        final KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        if (KsAdSDK.getLoadManager() != null) {
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, ksFullScreenVideoAdListener);
        } else {
            if (adListener != null) {
                adListener.onAdLoadFail(posId, "ksLoadManager is null");
            }
        }
    }

    @Override
    public boolean interstitialVideoAdIsReady(Activity activity, AdPluginContext adContext) {
        // Same two checks as for rewarded video.
        return ksFullScreenVideoAd != null && ksFullScreenVideoAd.isAdEnable();
    }

    @Override
    public void showInterstitialVideoAd(Activity activity, AdPluginContext adContext) {
        // Same precondition: a stored full-screen ad is required before showing.
        ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(ksFullScreenVideoAdInteractionListener);

        final KsVideoPlayConfig.Builder cfgBuilder = new KsVideoPlayConfig.Builder();
        final Map<String, String> params = adContext.getPlacementParameters();

        final String landscape = params.get("landscape");
        if (!TextUtils.isEmpty(landscape) && landscape.equals("yes")) {
            cfgBuilder.showLandscape(true);
        }

        ksFullScreenVideoAd.showFullScreenVideoAd(activity, cfgBuilder.build());
    }


    /**
     * Same flow as the other loads, filling the interstitial slot.
     */
    @Override
    public void loadInterstitialAd(Activity activity, AdPluginContext adContext) {
        ksInterstitialAd = null;
        posId = adContext.getPlacementParameter();
        final KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        if (KsAdSDK.getLoadManager() != null) {
            KsAdSDK.getLoadManager().loadInterstitialAd(scene, ksInterstitialAdListener);
        } else {
            if (adListener != null) {
                adListener.onAdLoadFail(posId, "ksLoadManager is null");
            }
        }
    }

    @Override
    public boolean interstitialAdIsReady(Activity activity, AdPluginContext adContext) {
        // Unlike the video formats, readiness here only checks that an ad was stored, not
        // isAdEnable.
        return ksInterstitialAd != null;
    }

    @Override
    public void showInterstitialAd(Activity activity, AdPluginContext adContext) {
        // Precondition: a stored interstitial ad is required. The listener is attached before
        // showing.
        ksInterstitialAd.setAdInteractionListener(ksAdInteractionListener);

        final KsVideoPlayConfig.Builder cfgBuilder = new KsVideoPlayConfig.Builder();
        final Map<String, String> params = adContext.getPlacementParameters();

        // The interstitial uses the same "yes"-only landscape rule.
        final String landscape = params.get("landscape");
        if (!TextUtils.isEmpty(landscape) && landscape.equals("yes")) {
            cfgBuilder.showLandscape(true);
        }

        ksInterstitialAd.showInterstitialAd(activity, cfgBuilder.build());
    }


    /**
     * Load listener for rewarded video. Both failure paths clear the slot and the shared price
     * before reporting, so a failed load leaves no stale ad or price behind.
     */
    private final KsLoadManager.RewardVideoAdListener ksRewardVideoAdListener = new KsLoadManager.RewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            ksRewardVideoAd = null;
            // This also drops a price set by an earlier load of another format, since the price
            // field is shared.
            adBiddingPrice = null;
            final String message = "KsLoadManager.RewardVideoAdListener.onError: " + code + ", " + msg;
            warning(message);
            if (adListener != null) {
                adListener.onAdLoadFail(posId, message);
            }
        }

        // Only logs. Readiness and onAdLoaded come from onRewardVideoAdLoad.
        @Override
        public void onRewardVideoResult(List<KsRewardVideoAd> list) {
            debug("KsLoadManager.RewardVideoAdListener.onRewardVideoResult: " + posId);
        }

        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            if (list == null || list.isEmpty()) {
                final String message = "KsLoadManager.RewardVideoAdListener.onRewardVideoAdLoad: " + posId + " but list is empty";
                warning(message);
                ksRewardVideoAd = null;
                adBiddingPrice = null;
                if (adListener != null) {
                    adListener.onAdLoadFail(posId, message);
                }
            } else {
                debug("KsLoadManager.RewardVideoAdListener.onRewardVideoAdLoad: " + posId);
                // Only the first ad in the list is kept.
                ksRewardVideoAd = list.get(0);
                // An eCPM of 350 gives a price of 3.5. An eCPM of 0 or below gives null, so
                // getAdBiddingPrice falls back to the base class.
                final int ecpm = ksRewardVideoAd.getECPM();
                // The price is this ad's eCPM (reported in cents); null when it has no positive
                // one.
                adBiddingPrice = ecpm > 0 ? ecpm / 100.0 : null;
                if (adListener != null) {
                    // onAdLoaded fires only after the slot and price are set, so a listener that
                    // checks readiness or price inside the callback sees the new ad.
                    adListener.onAdLoaded(posId);
                }
            }
        }
    };

    /**
     * Forwards events from a showing rewarded ad. Video progress goes to videoAdListener, the
     * reward to rewardedVideoAdListener and the rest to adListener, each only when set.
     */
    private final KsRewardVideoAd.RewardAdInteractionListener ksRewardAdInteractionListener = new KsRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdClicked() {
            debug("KsRewardVideoAd.RewardAdInteractionListener.onAdClicked: " + posId);
            if (adListener != null) {
                adListener.onAdClick(posId);
            }
        }

        @Override
        public void onPageDismiss() {
            debug("KsRewardVideoAd.RewardAdInteractionListener.onPageDismiss: " + posId);
            if (adListener != null) {
                // The close is reported with true here, while the full-screen and interstitial
                // listeners pass false.
                adListener.onAdClose(posId, true);
            }
        }

        @Override
        public void onVideoPlayError(int errorCode, int extra) {
            final String message = "KsRewardVideoAd.RewardAdInteractionListener.onVideoPlayError: " + posId + ", " + errorCode + ", " + extra;
            warning(message);
            if (adListener != null) {
                // A playback error is reported as a show failure, with the error code and extra in
                // the message.
                adListener.onAdShowFail(posId, message);
            }
        }

        @Override
        public void onVideoPlayEnd() {
            debug("KsRewardVideoAd.RewardAdInteractionListener.onVideoPlayEnd: " + posId);
            if (videoAdListener != null) {
                videoAdListener.onAdVideoPlayComplete(posId);
            }
        }

        @Override
        public void onVideoSkipToEnd(long playDuration) {
            debug("KsRewardVideoAd.RewardAdInteractionListener.onVideoSkipToEnd: " + posId);
            if (videoAdListener != null) {
                videoAdListener.onAdVideoSkip(posId);
            }
        }

        @Override
        public void onVideoPlayStart() {
            debug("KsRewardVideoAd.RewardAdInteractionListener.onVideoPlayStart: " + posId);
            if (adListener != null) {
                // Play start counts as the ad being shown, so onAdShow goes out before the
                // video-start event.
                adListener.onAdShow(posId);
            }
            if (videoAdListener != null) {
                videoAdListener.onAdVideoStartPlay(posId);
            }
        }

        @Override
        public void onRewardVerify() {
            debug("KsRewardVideoAd.RewardAdInteractionListener.onRewardVerify: " + posId);
            if (rewardedVideoAdListener != null) {
                // The user is rewarded on the SDK's verify callback, not on play end.
                rewardedVideoAdListener.onRewardedToUser(posId);
            }
        }

        // Step and extra reward callbacks only log and grant nothing further.
        @Override
        public void onRewardStepVerify(int taskType, int currentTaskStatus) {
            debug("KsRewardVideoAd.RewardAdInteractionListener.onRewardStepVerify: " + posId);
        }

        @Override
        public void onExtraRewardVerify(int extraRewardType) {
            debug("KsRewardVideoAd.RewardAdInteractionListener.onExtraRewardVerify: " + posId);
        }
    };



    /**
     * Mirrors the rewarded load listener for the full-screen slot: it clears the slot and price on
     * failure, keeps the first ad and derives the price from its eCPM.
     */
    private final KsLoadManager.FullScreenVideoAdListener ksFullScreenVideoAdListener = new KsLoadManager.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            ksFullScreenVideoAd = null;
            adBiddingPrice = null;
            final String message = "KsLoadManager.FullScreenVideoAdListener.onError: " + code + ", " + msg;
            warning(message);
            if (adListener != null) {
                adListener.onAdLoadFail(posId, message);
            }
        }

        // Only logs. The slot is filled in onFullScreenVideoAdLoad.
        @Override
        public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
            debug("KsLoadManager.FullScreenVideoAdListener.onFullScreenVideoResult: " + posId);
        }

        @Override
        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
            if (list == null || list.isEmpty()) {
                final String message = "KsLoadManager.FullScreenVideoAdListener.onFullScreenVideoAdLoad: " + posId + " but list is empty";
                warning(message);
                ksFullScreenVideoAd = null;
                adBiddingPrice = null;
                if (adListener != null) {
                    adListener.onAdLoadFail(posId, message);
                }
            } else {
                debug("KsLoadManager.FullScreenVideoAdListener.onFullScreenVideoAdLoad: " + posId);
                // Only the first ad in the list is kept.
                ksFullScreenVideoAd = list.get(0);
                final int ecpm = ksFullScreenVideoAd.getECPM();
                // Same rule as for rewarded ads: the price is this ad's eCPM in cents, or null.
                adBiddingPrice = ecpm > 0 ? ecpm / 100.0 : null;
                if (adListener != null) {
                    adListener.onAdLoaded(posId);
                }
            }
        }
    };

    /**
     * Same event mapping as the rewarded listener, except there is no reward callback and the
     * close passes false.
     */
    private final KsFullScreenVideoAd.FullScreenVideoAdInteractionListener ksFullScreenVideoAdInteractionListener = new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdClicked() {
            debug("KsFullScreenVideoAd.FullScreenVideoAdInteractionListener.onAdClicked: " + posId);
            if (adListener != null) {
                adListener.onAdClick(posId);
            }
        }

        @Override
        public void onPageDismiss() {
            debug("KsFullScreenVideoAd.FullScreenVideoAdInteractionListener.onPageDismiss: " + posId);
            if (adListener != null) {
                adListener.onAdClose(posId, false);//fullscreen ad do not have reward
            }
        }

        @Override
        public void onVideoPlayError(int errorCode, int extra) {
            final String message = "KsFullScreenVideoAd.FullScreenVideoAdInteractionListener.onVideoPlayError: " + posId + ", " + errorCode + ", " + extra;
            warning(message);
            if (adListener != null) {
                adListener.onAdShowFail(posId, message);
            }
        }

        @Override
        public void onVideoPlayEnd() {
            debug("KsFullScreenVideoAd.FullScreenVideoAdInteractionListener.onVideoPlayEnd: " + posId);
            if (videoAdListener != null) {
                videoAdListener.onAdVideoPlayComplete(posId);
            }
        }

        @Override
        public void onVideoPlayStart() {
            debug("KsFullScreenVideoAd.FullScreenVideoAdInteractionListener.onVideoPlayStart: " + posId);
            if (adListener != null) {
                // As with rewarded video, play start is what reports the ad as shown.
                adListener.onAdShow(posId);
            }
            if (videoAdListener != null) {
                videoAdListener.onAdVideoStartPlay(posId);
            }
        }

        @Override
        public void onSkippedVideo() {
            debug("KsFullScreenVideoAd.FullScreenVideoAdInteractionListener.onSkippedVideo: " + posId);
            // A skip is reported to videoAdListener only.
            if (videoAdListener != null) {
                videoAdListener.onAdVideoSkip(posId);
            }
        }
    };



    /**
     * Mirrors the other load listeners for the interstitial slot.
     */
    private final KsLoadManager.InterstitialAdListener ksInterstitialAdListener = new KsLoadManager.InterstitialAdListener() {
        @Override
        public void onError(int code, String msg) {
            ksInterstitialAd = null;
            adBiddingPrice = null;
            final String message = "KsLoadManager.InterstitialAdListener.onError: " + code + ", " + msg;
            warning(message);
            if (adListener != null) {
                adListener.onAdLoadFail(posId, message);
            }
        }

        // Only logs. The count is not used, and the slot is filled in onInterstitialAdLoad.
        @Override
        public void onRequestResult(int count) {
            debug("KsLoadManager.InterstitialAdListener.onRequestResult: " + posId);
        }

        @Override
        public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
            if (list == null || list.isEmpty()) {
                final String message = "KsLoadManager.InterstitialAdListener.onInterstitialAdLoad: " + posId + " but list is empty";
                warning(message);
                ksInterstitialAd = null;
                adBiddingPrice = null;
                if (adListener != null) {
                    adListener.onAdLoadFail(posId, message);
                }
            } else {
                debug("KsLoadManager.InterstitialAdListener.onInterstitialAdLoad: " + posId);
                // Only the first ad in the list is kept.
                ksInterstitialAd = list.get(0);
                final int ecpm = ksInterstitialAd.getECPM();
                // Same price rule as the other types: this ad's positive eCPM in cents, or null.
                adBiddingPrice = ecpm > 0 ? ecpm / 100.0 : null;
                if (adListener != null) {
                    adListener.onAdLoaded(posId);
                }
            }
        }
    };

    /**
     * For interstitials, adListener.onAdShow comes from the SDK's onAdShow rather than from play
     * start, so video start goes only to videoAdListener.
     */
    private final KsInterstitialAd.AdInteractionListener ksAdInteractionListener = new KsInterstitialAd.AdInteractionListener() {
        @Override
        public void onAdClicked() {
            debug("KsInterstitialAd.AdInteractionListener.onAdClicked: " + posId);
            if (adListener != null) {
                adListener.onAdClick(posId);
            }
        }

        @Override
        public void onAdShow() {
            debug("KsInterstitialAd.AdInteractionListener.onAdShow: " + posId);
            if (adListener != null) {
                adListener.onAdShow(posId);
            }
        }

        // onAdClosed and onPageDismiss each forward a close with false, so the listener gets one
        // close for each of these callbacks the SDK makes.
        @Override
        public void onAdClosed() {
            debug("KsInterstitialAd.AdInteractionListener.onAdClosed: " + posId);
            if (adListener != null) {
                adListener.onAdClose(posId, false);
            }
        }

        @Override
        public void onPageDismiss() {
            debug("KsInterstitialAd.AdInteractionListener.onPageDismiss: " + posId);
            if (adListener != null) {
                adListener.onAdClose(posId, false);
            }
        }

        @Override
        public void onVideoPlayError(int errorCode, int extra) {
            final String message = "KsInterstitialAd.AdInteractionListener.onVideoPlayError: " + posId + ", " + errorCode + ", " + extra;
            warning(message);
            if (adListener != null) {
                // A playback error becomes a show failure, just as in the video formats.
                adListener.onAdShowFail(posId, message);
            }
        }

        @Override
        public void onVideoPlayEnd() {
            debug("KsInterstitialAd.AdInteractionListener.onVideoPlayEnd: " + posId);
            if (videoAdListener != null) {
                videoAdListener.onAdVideoPlayComplete(posId);
            }
        }

        @Override
        public void onVideoPlayStart() {
            debug("KsInterstitialAd.AdInteractionListener.onVideoPlayStart: " + posId);
            if (videoAdListener != null) {
                videoAdListener.onAdVideoStartPlay(posId);
            }
        }

        @Override
        public void onSkippedAd() {
            debug("KsInterstitialAd.AdInteractionListener.onSkippedAd: " + posId);
            // A skip is reported as a video skip, like onSkippedVideo in the full-screen listener.
            if (videoAdListener != null) {
                videoAdListener.onAdVideoSkip(posId);
            }
        }
    };

    /**
     * Returns the fixed identifier for this adapter.
     */
    @Override
    public String getName() {
        return "kuaishou";
    }

}
