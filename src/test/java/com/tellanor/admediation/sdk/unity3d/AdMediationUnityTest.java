/*
 * Starts AdMediationUnityActivity and checks that the SDK's init requests reach the mediation
 * server. It then drives an interstitial and an interstitial video through the Unity helper,
 * checking readiness, show, close and the Not Ready answer after a show. The server starts once
 * per class, and the SDK singleton is cleared before each test.
 */
package com.tellanor.admediation.sdk.unity3d;

import static com.talvotra.carrotfantasy.AgreementTest.has;
import static com.talvotra.carrotfantasy.AgreementTest.waitFor;

import com.tellanor.admediation.sdk.AdMediationSDK;

import host.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Unity variant starts the SDK from the manifest and shows the interstitial formats. */
@RunWith(RobolectricTestRunner.class)
public class AdMediationUnityTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        standin.mediation.MediationServer.start(0);
    }

    @Before
    public void freshSdk() {
        AdMediationSDK.instance = null;
    }

    @Test
    public void theActivityStartsTheSdkAndTheHelperShowsAnInterstitialAndAnInterstitialVideo() {
        host.exec("start AdMediationUnityActivity");
        // waitFor returns once the track call is printed; that output must hold both the init POST
        // for the app id and the track GET.
        has(waitFor(host, "[mediation] GET /track/init"), "[mediation] POST /init/YOUR_APP_ID", "[mediation] GET /track/init");

        has(host.exec("call AdMediationUnityHelper.interstitialAdIsReady unity_interstitial"), "returned: false");
        has(host.exec("call AdMediationUnityHelper.loadInterstitialAd unity_interstitial"),
                "[unity] AdMediationSDK.onAdLoaded(unity_interstitial)");
        // Ready turns from false to true only through the load.
        has(host.exec("call AdMediationUnityHelper.interstitialAdIsReady unity_interstitial"), "returned: true");
        has(host.exec("call AdMediationUnityHelper.showInterstitialAd unity_interstitial"),
                "[unity] AdMediationSDK.onAdShow(unity_interstitial)", "text1: Kuaishou interstitial 6000011");
        // Back closes the interstitial with the flag no.
        has(host.exec("back"), "[unity] AdMediationSDK.onAdClose(unity_interstitial|no)");
        // A second show without a new load answers Not Ready, because the first show used up the
        // loaded ad.
        has(host.exec("call AdMediationUnityHelper.showInterstitialAd unity_interstitial"),
                "[unity] AdMediationSDK.onAdShowFail(unity_interstitial|Not Ready)");

        has(host.exec("call AdMediationUnityHelper.loadInterstitialVideoAd unity_interstitial_video"),
                "[unity] AdMediationSDK.onAdLoaded(unity_interstitial_video)");
        has(host.exec("call AdMediationUnityHelper.showInterstitialVideoAd unity_interstitial_video"),
                "[unity] AdMediationSDK.onAdShow(unity_interstitial_video)",
                "[unity] AdMediationSDK.onAdVideoStartPlay(unity_interstitial_video)", "text1: GDT interstitial gdt_iv_1");
        // 1100 ms of play reaches the end of the video.
        has(host.exec("wait 1100"), "[unity] AdMediationSDK.onAdVideoPlayComplete(unity_interstitial_video)");
        // The video is closed with its close button rather than back, and the flag is still no.
        has(host.exec("tap android:closeButton"), "[unity] AdMediationSDK.onAdClose(unity_interstitial_video|no)");
    }
}
