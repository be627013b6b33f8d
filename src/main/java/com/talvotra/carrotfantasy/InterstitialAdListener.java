/*
 * Reacts to events from the interstitial ad held by the main activity. Showing the ad and opening
 * its landing page each report an event for the current ad id. Dismissal preloads the next ad,
 * posts message 6 with the ad id to the shared handler and reapplies immersive full-screen flags.
 * Failure, readiness, leaving the app and closing the landing page do nothing.
 */
package com.talvotra.carrotfantasy;

import android.os.Build;
import android.os.Message;
import android.view.View;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobInterstitialAdListener;

final class InterstitialAdListener implements DomobInterstitialAdListener {
        InterstitialAdListener() {
        }

        @Override
        public final void onInterstitialAdDismiss() {
            // Requests the next interstitial at once so it can be ready before the next show.
            CarrotFantasy.currentAd.loadInterstitialAd();
            Message msg = new Message();
            msg.obj = CarrotFantasy.currentAdId;
            msg.what = 6;
            CarrotFantasy.share.sendMessage(msg);
            // Hides the navigation and status bars again on the activity's decor view; any
            // exception thrown here is swallowed.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) // 3.0及以上版本可以使用
                {
                    CarrotFantasy.instance.getWindow().getDecorView()
                            .setSystemUiVisibility( // 该方法设置View的当前屏幕状态，该状态会影响View的外观
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    );
                }
            } catch (java.lang.Exception e) {

            }
        }

        @Override
        public final void onInterstitialAdFailed(DomobAdManager.ErrorCode errorCode) {

        }

        @Override
        public final void onInterstitialAdLeaveApplication() {

        }

        @Override
        public final void onInterstitialAdPresent() {
            // Counts a show for whichever ad id is current when the ad appears.
            CarrotFantasy.reportAdEvent(CarrotFantasy.currentAdId, CarrotFantasy.adShowEvent);
        }

        @Override
        public final void onInterstitialAdReady() {

        }

        @Override
        public final void onLandingPageClose() {
        }

        @Override
        public final void onLandingPageOpen() {
            CarrotFantasy.reportAdEvent(CarrotFantasy.currentAdId, CarrotFantasy.adClickEvent);
        }

    }
