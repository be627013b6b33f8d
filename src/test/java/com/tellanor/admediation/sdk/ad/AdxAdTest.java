/*
 * Plays the SDK's ADX rewarded ads from end to end and checks callbacks, views and intents in the
 * Host output. An ad is loaded through the Unity helper, shown in AdActivity, and its timeline is
 * walked with wait commands. At 3 s the close button shows and completion is reported; about 3 s
 * later an end page shows with a title, a conversion button and a close button. Closing it rewards
 * the user and returns to the game's activity. Other tests cover a server with no ad, a resume
 * while the end page shows, and a cached video that cannot play.
 */
package com.tellanor.admediation.sdk.ad;

import static com.talvotra.carrotfantasy.AgreementTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tellanor.admediation.sdk.AdMediationSDK;

import host.Host;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's own ADX ads, from the mediation stand-in, played in AdActivity. */
@RunWith(RobolectricTestRunner.class)
public class AdxAdTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        standin.mediation.MediationServer.start(0);
    }

    @Before
    public void freshSdk() {
        // Clearing the singleton lets load start an activity that builds a new SDK for each test.
        AdMediationSDK.instance = null;
    }

    /** The Unity game's activity with the SDK initialised, then the ADX placement loaded. */
    private String load(String placement) {
        host.exec("start AdMediationUnityActivity");
        // the SDK sends its init request 3 s after the start, on the main looper's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        String loaded = host.exec("call AdMediationUnityHelper.loadRewardedVideoAd " + placement);
        // The load may answer within the call or later; if the first output lacks onAdLoad,
        // waitFor keeps going until it shows. That prefix matches both onAdLoaded and
        // onAdLoadFail, so a failing placement returns too.
        return loaded.contains("onAdLoad") ? loaded : loaded + waitFor(host, "onAdLoad");
    }

    private AdActivity adActivity() {
        // The cast holds only while AdActivity is the Host's current activity, that is between a
        // show and the close.
        return (AdActivity) host.activity();
    }

    @Test
    public void rewardedVideoPlaysToTheEndPageAndRewardsOnClose() {
        assertTrue(load("adx_rewarded").contains("[unity] AdMediationSDK.onAdLoaded(adx_rewarded)"));
        String shown = host.exec("call AdMediationUnityHelper.showRewardedVideoAd adx_rewarded");
        // The game's own text must be gone, so the ad covers the game rather than sitting inside
        // it.
        assertTrue(shown, shown.contains("activity: AdActivity") && !shown.contains("TextView: Carrot Fantasy"));
        assertTrue(shown, shown.contains("onAdShow(adx_rewarded)"));
        assertTrue(shown, shown.contains("onAdVideoStartPlay(adx_rewarded)"));
        // At 1 s, before the 3 s skip point.
        host.exec("wait 1000");
        // skip point 3 s: the close button hides before it and shows from it, counted as complete
        assertEquals(View.GONE, adActivity().closeButton.getVisibility());
        // 1 + 2.5 = 3.5 s is past the skip point.
        String skip = host.exec("wait 2500");
        assertTrue(skip, skip.contains("onAdVideoPlayComplete(adx_rewarded)"));
        assertEquals(View.VISIBLE, adActivity().closeButton.getVisibility());
        // 3.5 + 3 = 6.5 s, by which time the end page shows.
        String end = host.exec("wait 3000");
        assertTrue(end, end.contains("adx_end_title: Sample Garden"));
        String closed = host.exec("tap adx_end_close");
        assertTrue(closed, closed.contains("onRewardedToUser(adx_rewarded)"));
        assertTrue(closed, closed.contains("onAdClose(adx_rewarded|yes)"));
        assertTrue(closed, closed.contains("activity: AdMediationUnityActivity"));
    }

    @Test
    public void secondAdsConversionDownloadsAndInstalls() {
        // Two rounds: the first closes its end page, and the second leaves it open so its
        // conversion button can be tapped.
        for (int ad = 1; ad <= 2; ad++) {
            assertTrue(load("adx_rewarded").contains("onAdLoaded(adx_rewarded)"));
            host.exec("call AdMediationUnityHelper.showRewardedVideoAd adx_rewarded");
            // 3.5 s is past the skip point, so closeButton is showing when it is tapped.
            host.exec("wait 3500");
            // closing at the skip point leads to the end page
            assertTrue(host.exec("tap closeButton").contains("adx_end_conversion: Download"));
            if (ad == 1) {
                host.exec("tap adx_end_close");
            }
        }
        String clicked = host.exec("tap adx_end_conversion");
        assertTrue(clicked, clicked.contains("onAdClick(adx_rewarded)"));
        assertTrue(clicked, clicked.contains("toast: Sample Garden is downloading"));
        // the install is asked for once the download from the stand-in has completed
        String downloaded = clicked + waitFor(host, "intent: android.intent.action.VIEW");
        assertTrue(downloaded, downloaded.contains(
                "intent: android.intent.action.VIEW content://com.talvotra.carrotfantasy.adx.fileprovider/adx/adx-1001.apk"));
        host.exec("tap adx_end_close");
    }

    @Test
    public void noAdFromTheServerFailsTheLoad() {
        String loaded = load("adx_no_ad");
        assertTrue(loaded, loaded.contains("[unity] AdMediationSDK.onAdLoadFail(adx_no_ad|"));
        assertTrue(loaded, loaded.contains("ADX Entry is null"));
    }

    @Test
    public void resumeWithTheEndPageShowingKeepsOneEndPageAndTheVideoStopped() {
        load("adx_rewarded");
        host.exec("call AdMediationUnityHelper.showRewardedVideoAd adx_rewarded");
        // 6.5 s reaches the end page, which is a dialog, so exactly one shown dialog is counted.
        host.exec("wait 6500");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // the user comes back from another app while the end page shows
        String countdown = adActivity().countdownText.getText().toString();
        // Pauses and resumes the Host's top activity, as a return from another app would.
        host.activities.get(host.activities.size() - 1).pause().resume();
        host.exec("wait 2000");
        // The countdown text is unchanged 2 s after the resume, so the video did not start again.
        assertEquals(countdown, adActivity().countdownText.getText().toString());
        host.exec("wait 5000");
        // Still one dialog 5 s later, so the resume did not open a second end page.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        host.exec("tap adx_end_close");
    }

    @Test
    public void aVideoThatFailsToPlayLeadsToTheEndPage() throws Exception {
        load("adx_rewarded");
        // the cached video is damaged: the phone's player can't play it
        java.io.File[] videos = new java.io.File(host.app().getCacheDir(), "adx").listFiles((dir, name) -> name.endsWith(".mp4"));
        java.nio.file.Files.write(videos[0].toPath(), new byte[] {1, 2, 3});
        String shown = host.exec("call AdMediationUnityHelper.showRewardedVideoAd adx_rewarded");
        // The play failure is reported as onAdShowFail, yet the end page still opens with its
        // Close button.
        assertTrue(shown, shown.contains("onAdShowFail(adx_rewarded|"));
        assertTrue(shown, shown.contains("adx_end_close: Close"));
        String closed = host.exec("tap adx_end_close");
        assertTrue(closed, closed.contains("activity: AdMediationUnityActivity"));
        videos[0].delete();
    }
}
