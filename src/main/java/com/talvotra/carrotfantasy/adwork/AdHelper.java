/*
 * Connects the game's native layer to an ad mediation SDK's single rewarded video ad. initAdSdk
 * starts the SDK and begins loading an ad. After a 3-second sleep on a worker thread, it tells
 * native code the SDK is ready. The game calls canShowAd, which stores the ad name, seat name and
 * seat code in static fields and checks readiness and a 60-second gap; it then calls showAd. The
 * SDK listeners report show start, completion, failure and rewarded close back through native
 * methods, and each forwarded event carries the seat stored by the latest canShowAd call.
 */
package com.talvotra.carrotfantasy.adwork;

import android.app.Application;
import android.util.Log;

import com.talvotra.carrotfantasy.CarrotFantasy;
import com.tellanor.admediation.sdk.AdListener;
import com.tellanor.admediation.sdk.AdMediationSDK;
import com.tellanor.admediation.sdk.RewardedVideoAd;
import com.tellanor.admediation.sdk.RewardedVideoAdListener;
import com.tellanor.admediation.sdk.VideoAdListener;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 这个类主要用于有关广告相关的操作。
 */
public class AdHelper {

    private static final String LOG_TAG = "AdHelper";

    // tellanor 聚合广告 激励视频广告位
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * These credentials go to AdMediationSDK.init, and the placement id below selects the rewarded
     * video unit that initAdvideo asks for.
     */
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String REWARDED_VIDEO_AD_PLACEMENT = "YOUR_REWARDED_VIDEO_PLACEMENT_ID";

    /**
     * Holds the current ad, which every initAdvideo call replaces. It stays null until the first
     * call, which is why canShowAd and showAd test for null.
     */
    private static RewardedVideoAd rewardedVideoAd;
    /**
     * Stamped in onAdShow, so the cooldown counts from when the ad starts showing, not from when
     * showAd was called.
     */
    private static long lastShowTime;
    private static boolean mIsAdLoaded;

    /**
     * Only canShowAd writes these and only the listeners read them. showAd leaves them alone, so a
     * show reports whatever seat canShowAd last recorded. A canShowAd call during playback changes
     * the seat that the remaining events carry.
     */
    public static String adname;
    public static String seatname;
    public static String seatcode;

    /**
     * 初始化广告SDK
     */
    public static void initAdSdk() {
        /// 初始化聚合SDK
        AdMediationSDK.init(CarrotFantasy.instance, APP_ID, APP_SECRET, false);
        /// 延时3秒后通知原生层SDK初始化完成
        new Thread(new Runnable() {
            // Runs on a new thread so the caller is not blocked for 3 seconds, which means
            // onSDKInitOk is called from this worker thread and not from the GL thread.
            public void run() {
                try {
                    Thread.sleep(3000);
                    onSDKInitOk("tellanor");
                }
                catch (InterruptedException e) {
                    // If the sleep is interrupted, onSDKInitOk is never called.
                    e.printStackTrace();
                }
            }
        }).start();

        // Loading starts at once, without waiting for the 3-second notice.
        initAdvideo();
    }

    /**
     * Records the seat for the listener callbacks. A show is allowed only when a loaded ad is
     * ready and more than 60 whole seconds have passed since the last show. Integer division means
     * 60999 ms gives 60 and fails, while 61000 ms passes. lastShowTime starts at 0, so the
     * first check always clears the time gate.
     */
    public static boolean canShowAd(String ad_name,String seat_name,String seat_code){
        adname = ad_name;
        seatname = seat_name;
        seatcode = seat_code;

        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastShowTime;
        if (rewardedVideoAd != null && rewardedVideoAd.ready(CarrotFantasy.instance) && diffTime / 1000 > 60) {
            return true;
        }
        // Any refusal loads again: a used-up ad is replaced by a new one, while an ad that is
        // ready and only cooling down is kept and reports loaded again.
        initAdvideo();
        return false;
    }

    /**
     * Every call takes the placement's ad from the SDK (a new one once the last is used up). The
     * listeners are attached before load so no load callback is missed.
     */
    public static void initAdvideo() {

        Log.d(LOG_TAG , "初始化视频广告.");
        // Drops the previous ad object, while the same three shared listener instances are
        // attached to the new one.
        rewardedVideoAd = AdMediationSDK.makeRewardedVideoAd(REWARDED_VIDEO_AD_PLACEMENT);
        rewardedVideoAd.setAdListener(adListener);
        rewardedVideoAd.setVideoAdListener(videoAdListener);
        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
        // Uses CarrotFantasy.instance as the context, so that instance must exist before initAdSdk
        // or canShowAd runs.
        rewardedVideoAd.load(CarrotFantasy.instance);
    }

    /**
     * Only show, show failure and close reach native code. Load success and load failure are just
     * logged, so native code hears about loading only through initAd.
     */
    private static final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded(String placementId) {
            Log.d(placementId, "onAdLoaded: ");
        }

        @Override
        public void onAdLoadFail(String placementId, String errorCode) {
            Log.d(placementId + errorCode, "onAdLoadFail: ");
        }

        @Override
        public void onAdShow(String placementId) {
            // onAdShowStart is called straight from the callback rather than queued to the GL
            // thread, and only then is the cooldown clock stamped.
            Log.d(placementId, "onAdShow: " + seatname);
            onAdShowStart(adname,seatname,seatcode);
            lastShowTime = System.currentTimeMillis();
        }

        @Override
        public void onAdShowFail(String placementId, String errorCode) {
            Log.d("onAdShowFail: ", placementId + errorCode);
            // A failed show is reported to native code as a failed play.
            onAdPlayFailed(adname,seatname,seatcode);
        }

        @Override
        public void onAdClick(String placementId) {
            Log.d(placementId, "onAdClick: ");
        }

        @Override
        public void onAdClose(String placementId, boolean rewarded) {
            // A rewarded close is queued to the GL thread as onAdClosed. A close without reward is
            // reported at once as a failed play, so native code never gets onAdClosed for it.
            if (rewarded) {
                Log.d(placementId, "onAdClose: " + seatname);
                runNativeCallback(adname, seatname,seatcode);
            } else {
                onAdPlayFailed(adname,seatname,seatcode);
            }
        }
    };

    /**
     * Only play completion is forwarded. If the close is also rewarded, native code gets both
     * onAdPlayOk and onAdClosed for one viewing. Skips are ignored.
     */
    private static VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onAdVideoStartPlay(String placementId) {
            Log.d(LOG_TAG, "onAdVideoStartPlay: " + placementId);
        }

        @Override
        public void onAdVideoPlayComplete(String placementId) {
            Log.d(LOG_TAG, "onAdVideoPlayComplete: " + seatname);
            onAdPlayOk(adname,seatname,seatcode);
        }

        @Override
        public void onAdVideoSkip(String placementId) {

        }
    };

    /**
     * Only logs; the reward decision reaches native code through the rewarded flag in onAdClose.
     */
    private static RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedToUser(String placementId) {
            Log.d(LOG_TAG, "onRewardedToUser: " + placementId);
        }
    };

    /**
     * 初始化某一个广告
     */
    public static boolean initAd(final String ad_name, final String seat_name,final String seat_code) {
        android.util.Log.d(LOG_TAG, "initAd seat_name==" + seat_name);
        // Touches no SDK ad: it queues onAdLoadedOk for the given seat and returns true, whatever
        // state rewardedVideoAd is in.
        loadADCallback(ad_name,seat_name,seat_code);
        return true;
    }


    /**
     * The final copies let the anonymous Runnable capture the arguments, and queueEvent then runs
     * onAdLoadedOk on the Cocos2d-x GL thread instead of the caller's thread.
     */
    public static void loadADCallback(String ad_name,String seat_name,String seat_code){
        final String ad_name_1 = ad_name;
        final String seat_name_1 = seat_name;
        final String seat_code_1 = seat_code;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
            @Override
            public void run() {
                onAdLoadedOk(ad_name_1, seat_name_1, seat_code_1);
            }
        });
    }

    /**
     * These bodies live in the game's native library, and each call from Java runs on the calling
     * thread.
     */
    public native static void onSDKInitOk(String sdkName);

    public native static void onSDKInitFailed(String sdkName);

    public native static void onAdShowStart(String adName, String seatName, String seatCode);

    public native static void onAdPlayOk(String adName, String seatName, String seatCode);

    public native static void onAdPlayFailed(String adName, String seatName, String seatCode);

    public native static void onAdLoadedOk(String adName, String seatName, String seatCode);

    public native static void onAdLoadedFailed(String adName, String seatName, String seatCode);

    public native static void onAdClosed(String adName, String seatName, String seatCode);

    public native static void onAdClicked(String adName, String seatName, String seatCode);

    public native static boolean getAdDebugStateByAdName(String adName);

    public native static int getAdworkuInitedState();

    /**
     * 显示一个广告
     *
     * @return true or false
     */
    public static boolean showAd(String ad_name,String seat_name,String seat_code) {
        // Uses the same readiness test as canShowAd, but without the 60-second gate, without
        // recording a seat and without reloading when the ad is not ready.
        if(rewardedVideoAd != null && rewardedVideoAd.ready(CarrotFantasy.instance)){
            // The outcome arrives later through the listeners attached in initAdvideo.
            rewardedVideoAd.show(CarrotFantasy.instance);
            return true;
        }
        return false;
    }

    /**
     * Called only for rewarded closes. Like loadADCallback, it moves to the GL thread before
     * calling native code.
     */
    public static void runNativeCallback(String ad_name,String seat_name,String seat_code){
        final String ad_name_1 = ad_name;
        final String seat_name_1 = seat_name;
        final String seat_code_1 = seat_code;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
            @Override
            public void run() {
                onAdClosed(ad_name_1, seat_name_1,seat_code_1);
            }
        });
    }

    public static boolean loadAd(String ad_name, String seat_name,String seat_code) {
        // Reports success without loading anything, since initAdvideo does the loading.
        return true;
    }

    public static void exitSDK(final Application application) {
    }

    // 以下是各种生命周期回调
    public static boolean onStart() {
        // These lifecycle hooks do no work and always report true.
        return true;
    }

    public static boolean onResume() {
        return true;
    }

    public static boolean onPause() {
        return true;
    }

    public static boolean onDestroy() {
        return true;
    }
}
