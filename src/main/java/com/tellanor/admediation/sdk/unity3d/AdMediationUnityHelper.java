/*
 * Static bridge called from Unity script. It creates SDK ads per unit id, keeps them in maps held
 * by a lazily built singleton, and answers ready and show calls from those maps. Every ad shares
 * the same static listeners. These turn each SDK callback into a UnitySendMessage call on the
 * AdMediationSDK game object: the callback name is the method, and the payload is the unit id,
 * sometimes followed by "|" and a detail. A show on a unit never loaded, or not ready yet, goes
 * back through the same onAdShowFail path as an SDK failure. Permission results reach Unity as a
 * JSON message.
 */
package com.tellanor.admediation.sdk.unity3d;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.tellanor.admediation.sdk.AdListener;
import com.tellanor.admediation.sdk.AdMediationSDK;
import com.tellanor.admediation.sdk.Const;
import com.tellanor.admediation.sdk.InterstitialAd;
import com.tellanor.admediation.sdk.InterstitialVideoAd;
import com.tellanor.admediation.sdk.RewardedVideoAd;
import com.tellanor.admediation.sdk.RewardedVideoAdListener;
import com.tellanor.admediation.sdk.VideoAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class AdMediationUnityHelper {
    private static AdMediationUnityHelper instance = null;

    private static final String UNITY_MESSAGE_GAME_OBJECT = "AdMediationSDK";
    private static void sendMessageToUnity3d(String method, String message){
        UnityPlayer.UnitySendMessage( UNITY_MESSAGE_GAME_OBJECT, method, (message == null) ? "" : message);
    }
    /**
     * Joins category and message with "|": for example onAdLoadFail("u1", "timeout") sends
     * "u1|timeout". A null part becomes an empty field, so the text keeps two fields unless the
     * message itself contains "|".
     */
    private static void sendMessageToUnity3d(String method, String category, String message){
        StringBuilder _text = new StringBuilder();
        _text.append( category != null ? category : "" ).append("|").append( message != null ? message : "");
        sendMessageToUnity3d(method, _text.toString());
    }

    private final static AdListener adListener = new AdListener() {
        @Override
        public void onAdClick(String unitId) {
            sendMessageToUnity3d("onAdClick", unitId);
        }

        @Override
        public void onAdClose(String unitId, boolean ended) {
            // Unlike the other callbacks, the unit id is concatenated directly here, so a null id
            // arrives as "null|yes" rather than as an empty field.
            sendMessageToUnity3d("onAdClose", unitId + "|" + (ended ? "yes" : "no"));
        }

        @Override
        public void onAdLoadFail(String unitId, String errMsg) {
            sendMessageToUnity3d("onAdLoadFail", unitId, errMsg);
        }

        @Override
        public void onAdLoaded(String unitId) {
            sendMessageToUnity3d("onAdLoaded", unitId);
        }

        @Override
        public void onAdShow(String unitId) {
            sendMessageToUnity3d("onAdShow", unitId);
        }

        @Override
        public void onAdShowFail(String unitId, String errMsg) {
            sendMessageToUnity3d("onAdShowFail", unitId, errMsg);
        }
    };

    private final static VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onAdVideoPlayComplete(String unitId) {
            sendMessageToUnity3d("onAdVideoPlayComplete", unitId);
        }

        @Override
        public void onAdVideoSkip(String unitId) {
            sendMessageToUnity3d("onAdVideoSkip", unitId);
        }

        @Override
        public void onAdVideoStartPlay(String unitId) {
            sendMessageToUnity3d("onAdVideoStartPlay", unitId);
        }
    };

    private final static RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedToUser(String unitId) {
            sendMessageToUnity3d("onRewardedToUser", unitId);
        }
    };

    /**
     * Holds the latest ad per unit id, and a later load for the same id replaces the entry. Being
     * a ConcurrentHashMap, it throws NullPointerException on put or get with a null unit id.
     */
    private Map<String, RewardedVideoAd> rewardedVideoAdMap = null;

    private Map<String, RewardedVideoAd> getRewardedVideoAdMap() {
        if ( this.rewardedVideoAdMap == null) {
            this.rewardedVideoAdMap = new ConcurrentHashMap<String, RewardedVideoAd>(4);
        }

        return this.rewardedVideoAdMap;
    }

    private Map<String, InterstitialAd> interstitialAdMap = null;

    private Map<String, InterstitialAd> getInterstitialAdMap() {
        if ( this.interstitialAdMap == null) {
            this.interstitialAdMap = new ConcurrentHashMap<String, InterstitialAd>(4);
        }

        return this.interstitialAdMap;
    }

    private Map<String, InterstitialVideoAd> interstitialVideoAdMap = null;

    private Map<String, InterstitialVideoAd> getInterstitialVideoAdMap() {
        if ( this.interstitialVideoAdMap == null) {
            this.interstitialVideoAdMap = new ConcurrentHashMap<String, InterstitialVideoAd>(4);
        }

        return this.interstitialVideoAdMap;
    }

    /**
     * The single holder of the three maps, built on the first call of any static method that
     * touches a map.
     */
    private static AdMediationUnityHelper getInstance() {
        if ( AdMediationUnityHelper.instance == null ) {
            AdMediationUnityHelper.instance = new AdMediationUnityHelper();
        }

        return AdMediationUnityHelper.instance;
    }

    private AdMediationUnityHelper() {

    }

    private static final String SHOW_FAIL_ERROR_NOT_READY = "Not Ready";

    /**
     * Takes the activity from UnityPlayer.currentActivity, as every SDK call below does.
     */
    public static void init(String appId, String secretKey, boolean debug) {
        AdMediationSDK.init(UnityPlayer.currentActivity, appId, secretKey, debug);
    }

    public static void requirePermissions() {
        AdMediationSDK.requirePermissions(UnityPlayer.currentActivity);
    }

    public static String version() {
        return AdMediationSDK.version();
    }

    /**
     * Each load takes the unit's ad from the SDK (a new one once the earlier is used up) and keeps
     * it for the unit id. An earlier ad is not destroyed here, and its events still reach Unity
     * through the shared listeners.
     * Listeners are attached before load so early load events are delivered.
     */
    public static void loadRewardedVideoAd(String unitId){
        RewardedVideoAd rewardedVideoAd = AdMediationSDK.makeRewardedVideoAd(unitId);
        rewardedVideoAd.setAdListener(adListener);
        rewardedVideoAd.setVideoAdListener(videoAdListener);
        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
        // The ad is stored before load, so a ready or show call made while it loads finds this ad
        // rather than the previous one.
        getInstance().getRewardedVideoAdMap().put(unitId, rewardedVideoAd);
        rewardedVideoAd.load(UnityPlayer.currentActivity);
    }

    public static boolean rewardedVideoAdIsReady(String unitId) {
        RewardedVideoAd rewardedVideoAd = getInstance().getRewardedVideoAdMap().get(unitId);
        // An unknown unit id answers false instead of throwing.
        return rewardedVideoAd != null && rewardedVideoAd.ready(UnityPlayer.currentActivity);
    }

    public static void showRewardedVideoAd(String unitId) {
        RewardedVideoAd rewardedVideoAd = getInstance().getRewardedVideoAdMap().get(unitId);
        if ( rewardedVideoAd != null &&  rewardedVideoAd.ready(UnityPlayer.currentActivity)) {
            rewardedVideoAd.show(UnityPlayer.currentActivity);
        } else {
            // Routed through the shared listener, so Unity gets onAdShowFail with "unitId|Not
            // Ready", just as it would for an SDK failure.
            adListener.onAdShowFail(unitId, SHOW_FAIL_ERROR_NOT_READY);
        }
    }

    public static void loadInterstitialAd(String unitId){
        InterstitialAd interstitialAd = AdMediationSDK.makeInterstitialAd(unitId);
        // Interstitials get only the general listener, so no video or reward events reach Unity
        // for them.
        interstitialAd.setAdListener(adListener);
        getInstance().getInterstitialAdMap().put(unitId, interstitialAd);
        interstitialAd.load(UnityPlayer.currentActivity);
    }

    public static boolean interstitialAdIsReady(String unitId) {
        InterstitialAd interstitialAd = getInstance().getInterstitialAdMap().get(unitId);
        return interstitialAd != null && interstitialAd.ready(UnityPlayer.currentActivity);
    }

    public static void showInterstitialAd(String unitId) {
        InterstitialAd interstitialAd = getInstance().getInterstitialAdMap().get(unitId);
        if ( interstitialAd != null && interstitialAd.ready(UnityPlayer.currentActivity)) {
            interstitialAd.show(UnityPlayer.currentActivity);
        } else {
            adListener.onAdShowFail(unitId, SHOW_FAIL_ERROR_NOT_READY);
        }
    }

    public static void loadInterstitialVideoAd(String unitId){
        InterstitialVideoAd interstitialVideoAd = AdMediationSDK.makeInterstitialVideoAd(unitId);
        interstitialVideoAd.setAdListener(adListener);
        getInstance().getInterstitialVideoAdMap().put(unitId, interstitialVideoAd);
        // Set after the map entry but still before load, so video events from this load are not
        // missed.
        interstitialVideoAd.setVideoAdListener(videoAdListener);
        interstitialVideoAd.load(UnityPlayer.currentActivity);
    }

    public static boolean interstitialVideoAdIsReady(String unitId) {
        InterstitialVideoAd interstitialVideoAd = getInstance().getInterstitialVideoAdMap().get(unitId);
        return interstitialVideoAd != null && interstitialVideoAd.ready(UnityPlayer.currentActivity);
    }

    public static void showInterstitialVideoAd(String unitId) {
        InterstitialVideoAd interstitialVideoAd = getInstance().getInterstitialVideoAdMap().get(unitId);
        if ( interstitialVideoAd != null && interstitialVideoAd.ready(UnityPlayer.currentActivity) ) {
            interstitialVideoAd.show(UnityPlayer.currentActivity);
        } else {
            adListener.onAdShowFail(unitId, SHOW_FAIL_ERROR_NOT_READY);
        }
    }

    /**
     * Results for any other request code are ignored here.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        // request code used by the SDK's permission request
        if ( requestCode == Const.PERMISSIONS_REQUEST_CODE ) {
            // Stays empty if building the JSON throws, for example when grantResults is shorter
            // than permissions; Unity then receives an empty message.
            String _resultJSON = "";
            try {
                JSONObject _all = new JSONObject();
                for ( int i = 0; i < permissions.length; i++) {
                    // Maps each permission name to its grant result, 0 for granted and -1 for
                    // denied in Android's constants, e.g. {"android.permission.CAMERA":0}.
                    _all.put(permissions[i], grantResults[i]);
                }
                _resultJSON = _all.toString();
            } catch ( Throwable t ) {

            }

            sendMessageToUnity3d("onRequirePermissions", _resultJSON);
        }
    }
}
