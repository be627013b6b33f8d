/*
 * Drives the mediation SDK through AdMediationUnityHelper calls on a Host, against a mediation
 * server started once per class, and checks the [unity] callbacks in the output. Before each test
 * the SDK singleton is cleared and AdMediationUnityActivity is started. The main looper is then
 * advanced 3 s so the init request has gone out before any load. A test can swap the network
 * config through the admediation.data property and a new sendInitRequest; @After clears the
 * property. The last test skips the SDK and calls the Toutiao adapter directly.
 */
package com.tellanor.admediation.sdk;

import static com.talvotra.carrotfantasy.AgreementTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tellanor.admediation.sdk.adapters.AdAdaptersToutiao;

import host.Host;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mediation's rules (BaseAd), driven through the Unity helper. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    /**
     * Placement id used for the loads and expected inside each callback's parentheses.
     */
    private static final String GAME = "YOUR_REWARDED_VIDEO_PLACEMENT_ID";
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        // Port 0 lets the system choose a free port; one server serves every test in the class.
        standin.mediation.MediationServer.start(0);
    }

    @Before
    public void sdkWithItsConfig() {
        // Clearing the static singleton makes the activity start build a new SDK, so an ad loaded
        // in one test is not still ready in the next.
        AdMediationSDK.instance = null;
        host.exec("start AdMediationUnityActivity");
        // the SDK sends its init request 3 s after the start, on the main looper's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    @After
    public void defaultData() {
        System.clearProperty("admediation.data");
    }

    /**
     * Runs the lines in order and joins their outputs, so one check can span a show, a wait and a
     * back press.
     */
    private String exec(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(host.exec(line));
        return out.toString();
    }

    @Test
    public void eachNetworkPlaysTheRewardedVideoTheConfigNames() {
        String[][] networks = {{"data", "Pangle rewarded video 945001"}, {"kuaishou", "Kuaishou rewarded video 6000013"},
                {"guangdiantong", "GDT rewarded video gdt_rv_1"}, {"sigmob", "Sigmob rewarded video sg_rv_3"}};
        for (String[] network : networks) {
            // Each pass points the SDK at one network's config file and re-sends init, so the same
            // placement is then served by that network.
            System.setProperty("admediation.data", "stubs/standin/mediation/" + network[0] + ".json");
            AdMediationSDK.getInstance().sendInitRequest();
            String out = exec("call AdMediationUnityHelper.loadRewardedVideoAd " + GAME,
                    "call AdMediationUnityHelper.showRewardedVideoAd " + GAME, "wait 1100", "back");
            has(out, "onAdLoaded(" + GAME + ")", "text1: " + network[1], "onAdShow(" + GAME + ")",
                    "onAdVideoPlayComplete(" + GAME + ")", "onRewardedToUser(" + GAME + ")", "onAdClose(" + GAME + "|yes)");
        }
    }

    @Test
    public void theHighestBidPlaysAndEveryEventCarriesTheMediationPlacementId() {
        String loaded = host.exec("call AdMediationUnityHelper.loadRewardedVideoAd bidding");
        // three networks answer, the placement reports loaded once
        assertEquals(loaded, 1, loaded.split("onAdLoaded").length - 1);
        String out = loaded + exec("call AdMediationUnityHelper.showRewardedVideoAd bidding", "wait 1100", "back");
        // kuaishou bids 2.5 against toutiao's 1.2 and sigmob without a price
        has(out, "text1: Kuaishou rewarded video 6000012", "onAdShow(bidding)", "onAdVideoStartPlay(bidding)",
                "onAdVideoPlayComplete(bidding)", "onRewardedToUser(bidding)", "onAdClose(bidding|yes)");
        // Every [unity] line, from load to close, must name bidding as its placement, not a
        // network's own id.
        for (String line : out.split("\n")) {
            if (line.startsWith("[unity]")) assertTrue(line, line.contains("(bidding"));
        }
    }

    @Test
    public void aPlacementWithoutNetworksOrUnknownFailsToLoad() {
        // Showing a placement whose load failed answers Not Ready, and each load failure names the
        // placement and the reason.
        has(host.exec("call AdMediationUnityHelper.loadRewardedVideoAd no_network"),
                "[unity] AdMediationSDK.onAdLoadFail(no_network|placement no_network has no network)");
        has(host.exec("call AdMediationUnityHelper.showRewardedVideoAd no_network"),
                "[unity] AdMediationSDK.onAdShowFail(no_network|Not Ready)");
        has(host.exec("call AdMediationUnityHelper.loadInterstitialAd missing"),
                "[unity] AdMediationSDK.onAdLoadFail(missing|placement missing not found)");
        // a placement of another format
        has(host.exec("call AdMediationUnityHelper.loadInterstitialAd unity_rewarded"),
                "[unity] AdMediationSDK.onAdLoadFail(unity_rewarded|placement unity_rewarded is not interstitial)");
    }

    @Test
    public void aLoadedAdIsKeptUntilItHasBeenShown() {
        host.exec("call AdMediationUnityHelper.loadRewardedVideoAd unity_rewarded");
        // rewardedVideoAds is keyed by placement id; the ad taken here is compared by identity
        // below.
        RewardedVideoAd first = AdMediationSDK.getInstance().rewardedVideoAds.get("unity_rewarded");
        assertFalse(first.isNotReady());
        has(host.exec("call AdMediationUnityHelper.loadRewardedVideoAd unity_rewarded"), "onAdLoaded(unity_rewarded)");
        // A second load of a ready ad still reports loaded, but makeRewardedVideoAd returns the
        // same object.
        assertSame(first, AdMediationSDK.makeRewardedVideoAd("unity_rewarded"));

        exec("call AdMediationUnityHelper.showRewardedVideoAd unity_rewarded", "back");
        // Once the ad is shown it is no longer ready, and makeRewardedVideoAd gives a new object.
        assertTrue(first.isNotReady());
        assertNotSame(first, AdMediationSDK.makeRewardedVideoAd("unity_rewarded"));
    }

    @Test
    public void aSigmobVideoClosedBeforeItsEndGivesNoReward() {
        exec("call AdMediationUnityHelper.loadRewardedVideoAd unity_rewarded");
        // 300 ms is short of the 1100 ms the other tests wait for the end; the close still comes,
        // but only the missing reward is checked, not the close flag.
        String out = exec("call AdMediationUnityHelper.showRewardedVideoAd unity_rewarded", "wait 300", "back");
        has(out, "onAdShow(unity_rewarded)", "onAdClose(unity_rewarded|");
        assertFalse(out, out.contains("onRewardedToUser"));
    }

    @Test
    public void aToutiaoAdOnceShownIsNoLongerReady() throws Exception {
        Activity activity = host.activity();
        AdAdaptersToutiao adapter = new AdAdaptersToutiao();
        // The adapter reads its app id and placement id from this JSON.
        AdNetworkContext context = new AdNetworkContext(activity, new JSONObject("{\"app_id\":\"5001001\",\"placement_id\":\"945009\"}"));
        adapter.init(activity, context);
        adapter.loadRewardedVideoAd(activity, context);
        adapter.loadInterstitialVideoAd(activity, context);
        adapter.loadInterstitialAd(activity, context);
        // Idling runs the work posted to the main looper, after which all three formats report
        // ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.rewardedVideoAdIsReady(activity, context) && adapter.interstitialVideoAdIsReady(activity, context)
                && adapter.interstitialAdIsReady(activity, context));
        // a new interstitial load is not ready before it has rendered
        adapter.loadInterstitialAd(activity, context);
        assertFalse(adapter.interstitialAdIsReady(activity, context));
        // Idling lets the new interstitial finish before the shows below.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.showRewardedVideoAd(activity, context);
        exec("wait 100", "back");
        adapter.showInterstitialVideoAd(activity, context);
        exec("wait 100", "back");
        adapter.showInterstitialAd(activity, context);
        exec("wait 100", "back");
        // Each show leaves its format not ready, even though the interstitial was loaded twice.
        assertFalse(adapter.rewardedVideoAdIsReady(activity, context));
        assertFalse(adapter.interstitialVideoAdIsReady(activity, context));
        assertFalse(adapter.interstitialAdIsReady(activity, context));
    }
}
