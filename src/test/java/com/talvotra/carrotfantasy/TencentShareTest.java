/*
 * Drives the Tencent Weibo share dialog that shareHelper.shareToTencent opens, with a PNG and a
 * store path in a fresh temporary folder for each test. The tests cover the timeout of a slow
 * post, a picture that cannot be loaded, and sign-in with the token saved through AuthPrefs and
 * reused by the next dialog. They also cover offline taps and a saved token the service refuses
 * being forgotten. The store and latency properties are cleared after each test.
 */
package com.talvotra.carrotfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvotra.carrotfantasy.share.AuthPrefs;
import com.tencent.weibo.oauthv2.OAuthV2;

import host.Host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Tencent Weibo share dialog. */
@RunWith(RobolectricTestRunner.class)
public class TencentShareTest {
    private final Host host = new Host();
    private String picture;

    @Before
    public void startGame() throws Exception {
        File dir = Files.createTempDirectory("tencent").toFile();
        picture = new File(dir, "shot.png").getPath();
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", new File(picture));
        host.exec("start CarrotFantasy");
        host.exec("set network=wifi tencent.weibo.store=" + new File(dir, "store.json"));
    }

    @After
    public void clearSettings() {
        System.clearProperty("tencent.weibo.store");
        System.clearProperty("tencent.weibo.latency");
    }

    @Test
    public void slowSendTimesOutAndItsLateResultIsDropped() {
        share("Slow");
        host.exec("tap android:button1");
        host.exec("set tencent.weibo.latency=1500");
        assertTrue(host.exec("tap tencent_send").contains("dialog: ShareProgressDialog"));
        // Runs the timeout task at once instead of waiting for it. The extra 200 ms wait after
        // post 1 gives the late result time to show, so its absence is meaningful.
        new ShareTimeoutTask(CarrotFantasy.tencentDialog.progressDialog, CarrotFantasy.tencentDialog).run();
        assertTrue(host.exec("screen").contains("message: Sharing timed out"));
        // the post still reaches the service; its late result is not shown
        String late = AgreementTest.waitFor(host, "[tencent.weibo] post 1") + host.exec("wait 200");
        assertTrue(late, late.contains("[tencent.weibo] post 1") && !late.contains("Shared successfully"));
    }

    private String share(String text) {
        // Every share here passes false, so the reward path never runs in these tests.
        return host.exec("call shareHelper.shareToTencent \"" + text + "\" " + picture + " false");
    }

    @Test
    public void pictureThatCannotBeLoadedClosesTheDialog() {
        String missing = host.exec("call shareHelper.shareToTencent Hi /nonexistent/none.png false");
        assertTrue(missing, missing.contains("toast: The picture could not be loaded") && !missing.contains("dialog:"));
    }

    @Test
    public void signsInSavesTheTokenAndPosts() {
        assertTrue(share("Tencent one").contains("Tencent Weibo sign-in"));
        // The name typed into the sign-in box becomes the account that later posts and is shown as
        // the user name.
        host.exec("type android:edit carol");
        String signedIn = host.exec("tap android:button1");
        assertTrue(signedIn, signedIn.contains("toast: Signed in"));
        assertTrue(AgreementTest.waitFor(host, "tencent_username: carol").contains("tencent_username: carol"));
        // The saved access token, openid and openkey must each equal the ones on the dialog's own
        // oauth object.
        OAuthV2 saved = AuthPrefs.loadTencentToken(host.app());
        OAuthV2 used = CarrotFantasy.tencentDialog.oauth;
        assertFalse(saved.getAccessToken().isEmpty());
        assertEquals(used.getAccessToken(), saved.getAccessToken());
        assertEquals(used.getOpenid(), saved.getOpenid());
        assertEquals(used.getOpenkey(), saved.getOpenkey());
        String sent = AgreementTest.waitFor(host, "tap tencent_send", "Shared successfully");
        assertTrue(sent, sent.contains("[tencent.weibo] post 1 by carol: Tencent one (picture " + picture + ")"));
        assertTrue(sent, sent.contains("Shared successfully"));
        host.exec("tap android:button1");

        // the next dialog loads the saved token: no sign-in; the same text again is refused
        String again = share("Tencent one");
        assertFalse(again, again.contains("sign-in"));
        assertTrue(AgreementTest.waitFor(host, "tencent_username: carol").contains("tencent_username: carol"));
        // The service refuses the identical text, which comes back as a toast with no new post.
        String repeated = AgreementTest.waitFor(host, "tap tencent_send", "toast: repeated content");
        assertTrue(repeated, repeated.contains("toast: repeated content") && !repeated.contains("[tencent.weibo] post"));
    }

    @Test
    public void offlineSendAndSignInShowTheNoticeWithoutACrash() {
        host.exec("set network=off");
        share("Offline");
        // Both the send button and the account switch must show the notice; the dialog stays open,
        // with no error line and no post.
        for (String button : new String[] {"tencent_send", "tencent_switch_accounts"}) {
            String tapped = AgreementTest.waitFor(host, "tap " + button, "toast: No network connection");
            assertTrue(tapped, tapped.contains("toast: No network connection") && tapped.contains("dialog: TencentShareDialog"));
            assertFalse(tapped, tapped.contains("error:") || tapped.contains("[tencent.weibo] post"));
        }
    }

    @Test
    public void refusedSavedSignInIsForgotten() {
        // Seeds the preferences with a token the store never issued.
        host.app().getSharedPreferences("com_talvotra_carrotfantasy_tencent", 0).edit()
                .putString("access_token", "made-elsewhere").putString("openid", "3e9").commit();
        share("Hi");
        // Polls every 100 ms, at most 100 times or about ten seconds, until the refused token has
        // been erased.
        for (int i = 0; i < 100 && !AuthPrefs.loadTencentToken(host.app()).getAccessToken().isEmpty(); i++) {
            host.waitFor(100);
        }
        assertEquals("", AuthPrefs.loadTencentToken(host.app()).getAccessToken());
        // With the token gone, send asks to sign in again.
        assertTrue(host.exec("tap tencent_send").contains("Tencent Weibo sign-in"));
    }
}
