/*
 * Gives ad network adapters a default for every AdAdapters call, so a subclass overrides only the
 * formats it supports. The setters store the three listeners. Each unimplemented load or show
 * reports a failure through adListener with an empty unit id. Each readiness check logs a warning
 * and answers false, and the bidding win and loss hooks only log. getAdBiddingPrice is the one
 * default with real behavior, reading a price from the placement parameters. The log helpers
 * prefix every message with getName(), so lines from different adapters can be told apart.
 */
package com.tellanor.admediation.sdk.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.tellanor.admediation.sdk.AdAdapters;
import com.tellanor.admediation.sdk.AdListener;
import com.tellanor.admediation.sdk.AdPluginContext;
import com.tellanor.admediation.sdk.RewardedVideoAdListener;
import com.tellanor.admediation.sdk.VideoAdListener;
import com.tellanor.util.Logger;

import java.util.Map;

abstract public class BaseAdAdapters implements AdAdapters {
    /**
     * Null until setAdListener runs; every failure report in this class checks for null first, so
     * with no listener set those failures are silently dropped.
     */
    public AdListener adListener = null;
    public VideoAdListener videoAdListener = null;
    public RewardedVideoAdListener rewardedVideoAdListener = null;

    public void debug(String msg) {
        Logger.debug(getName() + " " + msg);
    }
    public void warning(String msg) {
        Logger.warning(getName() + " " + msg);
    }
    public void error(String msg, Throwable t) {
        Logger.error(getName() + " " + msg, t);
    }

    public BaseAdAdapters() {
    }

    @Override
    public void init(Activity activity, AdPluginContext context) {
        debug("init with: " + context.getRequiredParameter("app_id"));
    }

    @Override
    public void destroy(Activity activity, AdPluginContext context) {
        debug("destroy do nonthing...");
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setVideoAdListener(VideoAdListener videoAdListener){
        this.videoAdListener = videoAdListener;
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener rewardedVideoAdListener){
        this.rewardedVideoAdListener = rewardedVideoAdListener;
    }

    public AdListener getAdListener() {
        return this.adListener;
    }

    public VideoAdListener getVideoAdListener() {
        return this.videoAdListener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return this.rewardedVideoAdListener;
    }

    @Override
    public void loadInterstitialAd(Activity activity, AdPluginContext context) {
        if ( this.adListener != null ) {
            // The unit id is an empty string because the base class has no unit to name; the
            // message names the adapter and the missing method.
            this.adListener.onAdLoadFail("", getName() + " do not implement loadInterstitialAd");
        }
    }

    @Override
    public boolean interstitialAdIsReady(Activity activity, AdPluginContext context) {
        warning("do not implement interstitialAdIsReady");
        return false;
    }

    @Override
    public void showInterstitialAd(Activity activity, AdPluginContext context) {
        if ( this.adListener != null ) {
            this.adListener.onAdShowFail("", getName() + " do not implement showInterstitialAd");
        }
    }

    @Override
    public void loadInterstitialVideoAd(Activity activity, AdPluginContext context) {
        if ( this.adListener != null ) {
            this.adListener.onAdLoadFail("", getName() + " do not implement loadInterstitialVideoAd");
        }
    }

    @Override
    public boolean interstitialVideoAdIsReady(Activity activity, AdPluginContext context) {
        warning("do not implement interstitialVideoAdIsReady");
        return false;
    }

    @Override
    public void showInterstitialVideoAd(Activity activity, AdPluginContext context) {
        if ( this.adListener != null ) {
            this.adListener.onAdShowFail("", getName() + " do not implement showInterstitialVideoAd");
        }
    }

    @Override
    public void loadRewardedVideoAd(Activity activity, AdPluginContext context) {
        if ( this.adListener != null ) {
            this.adListener.onAdLoadFail("", getName() + " do not implement loadRewardedVideoAd");
        }
    }

    @Override
    public boolean rewardedVideoAdIsReady(Activity activity, AdPluginContext context) {
        warning("do not implement rewardedVideoAdIsReady");
        return false;
    }

    @Override
    public void showRewardedVideoAd(Activity activity, AdPluginContext context) {
        if ( this.adListener != null ) {
            this.adListener.onAdShowFail("", getName() + " do not implement showRewardedVideoAd");
        }
    }

    @Override
    public Double getAdBiddingPrice(AdPluginContext context) {
        // The price comes from ad_bidding_price and falls back to default_bidding_price when the
        // first is missing or empty; for example {ad_bidding_price:"",
        // default_bidding_price:"1.5"} yields 1.5.
        Map<String, String> parameters = context.getPlacementParameters();
        if ( parameters != null ) {
            String _price = parameters.get("ad_bidding_price");

            if ( TextUtils.isEmpty(_price) ) {
                _price = parameters.get("default_bidding_price");
            }

            if ( !TextUtils.isEmpty(_price) ) {
                try {
                    return Double.parseDouble(_price);
                } catch (Throwable t) {
                    // An unparsable value such as "abc" logs the exception and returns -1.0, the
                    // same sentinel used when no price is configured.
                    error("getAdBiddingPrice", t);
                    return -1.0;
                }
            }
        }

        // Reached when the placement has no parameter map or neither key holds any text.
        warning("do not implement getAdBiddingPrice");
        return -1.0;
    }

    @Override
    public void adBiddingWin(AdPluginContext context, Double secondPrice) {
        warning("do not implement adBiddingWin: " + secondPrice);
    }

    @Override
    public void adBiddingLoss(AdPluginContext context, Double winPrice, String sourceOfWin) {
        warning("do not implement adBiddingLoss: " + winPrice + ", " + sourceOfWin);
    }

    /**
     * Lets subclasses report a show attempted before the ad is ready, using the same "Not Ready"
     * text that the Unity helper sends, so Unity sees one message for both cases.
     */
    public void showFailByNotReady(String unitId) {
        if ( adListener != null ) {
            adListener.onAdShowFail(unitId, "Not Ready");
        }
    }
}
