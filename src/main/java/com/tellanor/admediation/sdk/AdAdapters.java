/*
 * Defines what each ad network adapter must do so the mediation layer can drive every network the
 * same way. An adapter is initialised and given listeners. Then, for each ad kind, it is asked
 * whether an ad is ready, told to load and told to show, and finally it is destroyed. The bidding
 * methods let the adapter report its price and learn whether the auction was won.
 */
package com.tellanor.admediation.sdk;

import android.app.Activity;

public interface AdAdapters {
    String getName();
    String getVersion();
    void init(Activity activity, AdPluginContext context);
    void setAdListener(AdListener listener);
    boolean rewardedVideoAdIsReady(Activity activity, AdPluginContext context);
    void loadRewardedVideoAd(Activity activity, AdPluginContext context);
    void showRewardedVideoAd(Activity activity, AdPluginContext context);
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
    boolean interstitialAdIsReady(Activity activity, AdPluginContext context);
    void loadInterstitialAd(Activity activity, AdPluginContext context);
    void showInterstitialAd(Activity activity, AdPluginContext context);
    boolean interstitialVideoAdIsReady(Activity activity, AdPluginContext context);
    void loadInterstitialVideoAd(Activity activity, AdPluginContext context);
    void showInterstitialVideoAd(Activity activity, AdPluginContext context);
    void setVideoAdListener(VideoAdListener listener);
    void destroy(Activity activity, AdPluginContext context);
    /**
     * Receives the clearing price when this adapter wins; on a loss, adBiddingLoss gets the
     * winning price and a reason instead.
     */
    void adBiddingWin(AdPluginContext context, Double price);
    void adBiddingLoss(AdPluginContext context, Double win_price, String reason);
    Double getAdBiddingPrice(AdPluginContext context);
}
