package com.talvotra.carrotfantasy.adwork;

import static com.talvotra.carrotfantasy.AgreementTest.has;
import static com.talvotra.carrotfantasy.AgreementTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tellanor.admediation.sdk.AdMediationSDK;

import host.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The game's rewarded video through the mediation, with the native callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        standin.mediation.MediationServer.start(0);
    }

    @Before
    public void fresh() {
        System.clearProperty("admediation.data");
        AdMediationSDK.instance = null;
        ReflectionHelpers.setStaticField(AdHelper.class, "rewardedVideoAd", null);
        ReflectionHelpers.setStaticField(AdHelper.class, "lastShowTime", 0L);
    }

    @Test
    public void rewardedVideoPlaysWithNativeCallbacksAndTheNextWaitsAMinute() {
        host.exec("start CarrotFantasy");
        host.exec("call AdHelper.initAdSdk");
        // the notice waits three seconds of real time, the request three of the looper's: either comes first
        String init = waitFor(host, "[engine] AdHelper.onSDKInitOk(tellanor)");
        has(init.contains("[mediation] POST /init/YOUR_APP_ID") ? init : init + waitFor(host, "[mediation] POST /init/YOUR_APP_ID"),
                "[engine] AdHelper.onSDKInitOk(tellanor)", "[mediation] POST /init/YOUR_APP_ID");
        // the first load went out before the config came: refused, loaded again
        has(host.exec("call AdHelper.canShowAd video shop 7"), "returned: false");
        has(host.exec("call AdHelper.canShowAd video shop 7"), "returned: true");
        has(host.exec("call AdHelper.showAd video shop 7"), "returned: true",
                "[engine] AdHelper.onAdShowStart(video, shop, 7)", "text1: Pangle rewarded video 945001");
        has(waitFor(host, "[engine] AdHelper.onAdPlayOk(video, shop, 7)"), "[engine] AdHelper.onAdPlayOk(video, shop, 7)");
        has(host.exec("back"), "[engine] AdHelper.onAdClosed(video, shop, 7)");

        // a new ad loads, but within 60 s of the last show it is refused
        has(host.exec("call AdHelper.canShowAd video shop 7"), "returned: false");
        has(host.exec("call AdHelper.canShowAd video shop 7"), "returned: false");
        ReflectionHelpers.setStaticField(AdHelper.class, "lastShowTime", System.currentTimeMillis() - 61000);
        has(host.exec("call AdHelper.canShowAd video shop 7"), "returned: true");

        // closed before the end: no reward, the game hears the play failed
        host.exec("call AdHelper.showAd video shop 7");
        String closed = host.exec("back");
        has(closed, "[engine] AdHelper.onAdPlayFailed(video, shop, 7)");
        assertFalse(closed, closed.contains("onAdClosed"));

        has(host.exec("call AdHelper.initAd video shop 7"), "[engine] AdHelper.onAdLoadedOk(video, shop, 7)");
    }
}
