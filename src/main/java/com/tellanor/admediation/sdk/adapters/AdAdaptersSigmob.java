/*
 * Adapts the Sigmob SDK's rewarded-video and interstitial ads to the mediation adapter contract
 * inherited from BaseAdAdapters. init configures the shared WindAds instance from plugin
 * parameters and starts it. Each load call builds a new request and ad object for the configured
 * placement, attaches one of the two listener fields and starts loading. The listeners turn SDK
 * callbacks into calls on the inherited adListener, videoAdListener and rewardedVideoAdListener,
 * each skipped when that listener is null. Show calls display only when the most recently loaded
 * ad reports ready, and otherwise report a "Not Ready" show failure.
 */
package com.tellanor.admediation.sdk.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.tellanor.admediation.sdk.AdPluginContext;

public final class AdAdaptersSigmob extends BaseAdAdapters {

    /**
     * These four fields hold the request and ad from the latest load of each format and stay null
     * until the first load. Every load replaces them, so is-ready and show only ever act on the
     * most recently loaded placement of that format.
     */
    private WindRewardAdRequest windRewardAdRequest = null;
    private WindRewardedVideoAd windRewardedVideoAd = null;
    private WindInterstitialAdRequest windInterstitialAdRequest = null;
    private WindInterstitialAd windInterstitialAd = null;

    /**
     * One listener instance serves every rewarded ad this adapter loads, so each callback forwards
     * the SDK-supplied placementId to tell placements apart.
     */
    private final WindRewardedVideoAdListener windRewardedVideoAdListener = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            // 广告加载成功
            debug("onVideoAdLoadSuccess: " + placementId);

            if (adListener != null) {
                adListener.onAdLoaded(placementId);
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            // 预加载成功，仅记录日志
            debug("onVideoAdPreLoadSuccess: " + placementId);
        }

        // The SDK gives no error object here, so the callback name itself is passed on as the
        // failure message.
        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            // 预加载失败，按加载失败处理
            warning("onVideoAdPreLoadFail: " + placementId);

            if (adListener != null) {
                adListener.onAdLoadFail(placementId, "onVideoAdPreLoadFail");
            }
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            // 开始播放
            debug("onVideoAdPlayStart: " + placementId);

            if (videoAdListener != null) {
                videoAdListener.onAdVideoStartPlay(placementId);
            }
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            // 播放完成
            debug("onVideoAdPlayEnd: " + placementId);

            if (videoAdListener != null) {
                videoAdListener.onAdVideoPlayComplete(placementId);
            }
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            // 广告被点击
            debug("onVideoAdClicked: " + placementId);

            if (adListener != null) {
                adListener.onAdClick(placementId);
            }
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId) {
            // 关闭播放器时发放奖励
            debug("onVideoAdClosed: " + placementId);

            if (rewardedVideoAdListener != null && rewardInfo != null && rewardInfo.isComplete()) {
                // The reward, only for a video watched to its end, is forwarded before the close,
                // so listeners see the reward first.
                rewardedVideoAdListener.onRewardedToUser(placementId);
            }

            // The close is reported whether or not a reward was granted, with true as the second
            // argument; the interstitial close passes false instead.
            if (adListener != null) {
                adListener.onAdClose(placementId, true);
            }
        }

        // The SDK error message serves both as the log text and as the failure reason given to
        // adListener.
        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            // 加载失败
            warning("onVideoAdLoadError: " + windAdError.getMessage() + ", " + placementId);

            if (adListener != null) {
                adListener.onAdLoadFail(placementId, windAdError.getMessage());
            }
        }

        // A play error is reported as a show failure, which can follow the onAdShow already sent
        // by showRewardedVideoAd once show() returned.
        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            // 播放失败
            warning("onVideoAdPlayError: " + windAdError.getMessage() + ", " + placementId);

            if (adListener != null) {
                adListener.onAdShowFail(placementId, windAdError.getMessage());
            }
        }
    };

    /**
     * Mirrors the rewarded listener, except that there is no reward step and the close is reported
     * with false.
     */
    private final WindInterstitialAdListener windInterstitialAdListener = new WindInterstitialAdListener() {
        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            // 广告加载成功
            debug("onInterstitialAdLoadSuccess: " + placementId);

            if (adListener != null) {
                adListener.onAdLoaded(placementId);
            }
        }

        @Override
        public void onInterstitialAdPreLoadSuccess(String placementId) {
            // 预加载成功，仅记录日志
            debug("onInterstitialAdPreLoadSuccess: " + placementId);
        }

        @Override
        public void onInterstitialAdPreLoadFail(String placementId) {
            // 预加载失败，按加载失败处理
            warning("onInterstitialAdPreLoadFail: " + placementId);

            if (adListener != null) {
                adListener.onAdLoadFail(placementId, "onInterstitialAdPreLoadFail");
            }
        }

        @Override
        public void onInterstitialAdPlayStart(String placementId) {
            // 开始播放
            debug("onInterstitialAdPlayStart: " + placementId);

            // Interstitial play start and end reach the same videoAdListener methods as rewarded
            // video, so that listener receives both formats.
            if (videoAdListener != null) {
                videoAdListener.onAdVideoStartPlay(placementId);
            }
        }

        @Override
        public void onInterstitialAdPlayEnd(String placementId) {
            // 播放完成
            debug("onInterstitialAdPlayEnd: " + placementId);

            if (videoAdListener != null) {
                videoAdListener.onAdVideoPlayComplete(placementId);
            }
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            // 广告被点击
            debug("onInterstitialAdClicked: " + placementId);

            if (adListener != null) {
                adListener.onAdClick(placementId);
            }
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            // 关闭播放器
            debug("onInterstitialAdClosed: " + placementId);

            if (adListener != null) {
                adListener.onAdClose(placementId, false);
            }
        }

        @Override
        public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
            // 加载失败
            warning("onInterstitialAdLoadError: " + windAdError.getMessage() + ", " + placementId);

            if (adListener != null) {
                adListener.onAdLoadFail(placementId, windAdError.getMessage());
            }
        }

        @Override
        public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
            // 播放失败
            warning("onInterstitialAdPlayError: " + windAdError.getMessage() + ", " + placementId);

            if (adListener != null) {
                adListener.onAdShowFail(placementId, windAdError.getMessage());
            }
        }
    };

    @Override
    public String getName() {
        return "sigmob";
    }

    @Override
    public String getVersion() {
        // The version reported is the Sigmob SDK's own, read at call time, not a version of this
        // adapter.
        return WindAds.getVersion();
    }

    @Override
    public void init(Activity context, AdPluginContext pluginContext) {
        super.init(context, pluginContext);

        WindAds windAds = WindAds.sharedAds();
        // Only a case-insensitive "yes" marks the user as a child, which calls setAdult(false).
        // TextUtils.isEmpty treats null as empty, so a missing value, "", "no" or "true" all lead
        // to setAdult(true).
        String required_is_child = pluginContext.getRequiredParameter("is_child");
        if (!TextUtils.isEmpty(required_is_child) && required_is_child.equalsIgnoreCase("yes")) {
            windAds.setAdult(false);
        } else {
            windAds.setAdult(true);
        }

        // Same rule as is_child: only "yes" in any case turns personalized ads off, and every
        // other value, including null, turns them on.
        String required_off_personalized_advertising = pluginContext.getRequiredParameter("off_personalized_advertising");
        if (!TextUtils.isEmpty(required_off_personalized_advertising) && required_off_personalized_advertising.equalsIgnoreCase("yes")) {
            windAds.setPersonalizedAdvertisingOn(false);
        } else {
            windAds.setPersonalizedAdvertisingOn(true);
        }

        // The app id and key go to WindAdOptions exactly as read, with no emptiness check in this
        // method.
        String appId = pluginContext.getRequiredParameter("app_id");
        String appKey = pluginContext.getRequiredParameter("app_key");
        WindAdOptions options = new WindAdOptions(appId, appKey, false);
        // Starting happens after setAdult and setPersonalizedAdvertisingOn, so both settings are
        // already on the shared instance when the SDK starts.
        windAds.startWithOptions(context, options);
    }

    @Override
    public void loadRewardedVideoAd(Activity context, AdPluginContext pluginContext) {
        // The placement comes from the plugin context, so each load may target a different
        // placement than the one before.
        String placementId = pluginContext.getPlacementParameter();
        windRewardAdRequest = new WindRewardAdRequest(placementId, null, null);
        windRewardedVideoAd = new WindRewardedVideoAd(context, windRewardAdRequest);
        // The listener is attached before loadAd, so every callback that the load produces reaches
        // the adapter.
        windRewardedVideoAd.setWindRewardedVideoAdListener(windRewardedVideoAdListener);
        windRewardedVideoAd.loadAd();
    }

    @Override
    public boolean rewardedVideoAdIsReady(Activity context, AdPluginContext pluginContext) {
        // Returns false before any load, because the ad field is still null.
        return windRewardedVideoAd != null && windRewardedVideoAd.isReady();
    }

    @Override
    public void showRewardedVideoAd(Activity context, AdPluginContext pluginContext) {
        // The request is checked as well because its placement id is passed to onAdShow. onAdShow
        // fires as soon as show() returns, not from an SDK callback.
        if (windRewardAdRequest != null && windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
            windRewardedVideoAd.show(context, null);
            if (adListener != null) {
                adListener.onAdShow(windRewardAdRequest.getPlacementId());
            }
        } else {
            if (adListener != null) {
                // With no load ever made there is no placement id, so the failure carries an empty
                // string.
                if (windRewardAdRequest != null) {
                    adListener.onAdShowFail(windRewardAdRequest.getPlacementId(), "Not Ready");
                } else {
                    adListener.onAdShowFail("", "Not Ready");
                }
            }
        }
    }

    @Override
    public void loadInterstitialVideoAd(Activity context, AdPluginContext pluginContext) {
        String placementId = pluginContext.getPlacementParameter();
        windInterstitialAdRequest = new WindInterstitialAdRequest(placementId, null, null);
        windInterstitialAd = new WindInterstitialAd(context, windInterstitialAdRequest);
        windInterstitialAd.setWindInterstitialAdListener(windInterstitialAdListener);
        windInterstitialAd.loadAd();
    }

    @Override
    public boolean interstitialVideoAdIsReady(Activity context, AdPluginContext pluginContext) {
        return windInterstitialAd != null && windInterstitialAd.isReady();
    }

    @Override
    public void showInterstitialVideoAd(Activity context, AdPluginContext pluginContext) {
        // Same readiness gate as the rewarded show path, applied to the interstitial fields.
        if (windInterstitialAdRequest != null && windInterstitialAd != null && windInterstitialAd.isReady()) {
            windInterstitialAd.show(context, null);
            if (adListener != null) {
                adListener.onAdShow(windInterstitialAdRequest.getPlacementId());
            }
        } else {
            if (adListener != null) {
                // The branches are ordered the other way round from the rewarded path, but the
                // result is the same: an empty id when nothing has been loaded, otherwise the last
                // requested placement.
                if (windInterstitialAdRequest == null) {
                    adListener.onAdShowFail("", "Not Ready");
                } else {
                    adListener.onAdShowFail(windInterstitialAdRequest.getPlacementId(), "Not Ready");
                }
            }
        }
    }
}
