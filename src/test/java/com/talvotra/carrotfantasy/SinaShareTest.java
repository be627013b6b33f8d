/*
 * Drives the Sina Weibo share dialog that shareHelper.shareToSina opens. Before each test a JSON
 * user store and a 64x40 PNG are written to a temporary folder. The tests cover sign-in and
 * posting with the engine reward, a picture that cannot be loaded, and empty and offline sends.
 * They also cover cancelling, timing out and failing a slow send, the @ friend search and its
 * history folder, the character counter, error-code messages, and the token kept in shared
 * preferences. Timeouts and failures are forced by reaching into CarrotFantasy.sinaDialog, its
 * progress dialog and upload task directly. The three weibo properties are cleared after each
 * test.
 */
package com.talvotra.carrotfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.talvotra.carrotfantasy.share.AuthPrefs;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;

import host.Host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Sina Weibo share dialog, with its counter, error codes and saved token. */
@RunWith(RobolectricTestRunner.class)
public class SinaShareTest {
    private final Host host = new Host();
    private String picture;

    @Before
    public void startGame() throws Exception {
        File dir = Files.createTempDirectory("sina").toFile();
        File store = new File(dir, "store.json");
        Files.writeString(store.toPath(), "{\"users\":[{\"id\":2001,\"screen_name\":\"alice\"},{\"id\":2002,\"screen_name\":\"bob\"}]}");
        picture = new File(dir, "shot.png").getPath();
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", new File(picture));
        host.exec("start CarrotFantasy");
        host.exec("set network=wifi weibo.store=" + store);
    }

    @After
    public void clearSettings() {
        System.clearProperty("weibo.store");
        System.clearProperty("weibo.expires_in");
        System.clearProperty("weibo.latency");
    }

    private String share(String text, boolean authorized) {
        // The text is quoted so that spaces keep it one argument; the boolean says whether the
        // game allows the reward.
        return host.exec("call shareHelper.shareToSina \"" + text + "\" " + picture + " " + authorized);
    }

    @Test
    public void signsInPostsAndGrantsTheRewardWhenAllowed() {
        // No token is saved yet, so the dialog first asks to sign in.
        assertTrue(share("Level 12!", true).contains("Sina Weibo sign-in"));
        String signedIn = host.exec("tap android:button1");
        // The counter values fit a count where two narrow characters make one. "Level 12!" is 9
        // narrow characters, 4.5 rounded up to 5, leaving 135 of 140.
        assertTrue(signedIn, signedIn.contains("sina_username: player") && signedIn.contains("sina_weibo_140_text: 135"));
        // The send runs in the background, so waitFor is given both the tap and the text to look
        // for.
        String sent = AgreementTest.waitFor(host, "tap sina_send", "Shared successfully");
        assertTrue(sent, sent.contains("[weibo] post 1 by player: Level 12! (picture " + picture + ")"));
        assertTrue(sent, sent.contains("Shared successfully"));
        // Button1 on the success notice grants the reward through snsGiveNest, because the share
        // allowed it.
        assertTrue(host.exec("tap android:button1").contains("[engine] shareHelper.snsGiveNest()"));

        // the saved token: no sign-in; no reward when the game did not allow it
        String again = share("Level 13!", false);
        assertFalse(again, again.contains("sign-in"));
        // The service numbers posts in order, so this second post is post 2.
        assertTrue(AgreementTest.waitFor(host, "tap sina_send", "Shared successfully").contains("[weibo] post 2 by player: Level 13!"));
        assertFalse(host.exec("tap android:button1").contains("snsGiveNest"));
    }

    @Test
    public void pictureThatCannotBeLoadedClosesTheDialog() {
        share("Hello", false);
        host.exec("tap android:button1");
        host.exec("tap sina_close_share");
        // The share call itself fails here: a toast is shown and no dialog stays on screen.
        String missing = host.exec("call shareHelper.shareToSina Hi /nonexistent/none.png false");
        assertTrue(missing, missing.contains("toast: The picture could not be loaded") && !missing.contains("dialog:"));
    }

    @Test
    public void emptyTextIsNotPostedAndOfflineSendShowsTheNotice() {
        share("Hello", false);
        host.exec("tap android:button1");
        // An empty text is typed into the already open dialog.
        host.exec("type sina_weibosdk_etEdit \"\"");
        // the send ends when the progress dialog has gone
        String empty = AgreementTest.waitFor(host, "tap sina_send", "dialog: SinaShareDialog") + host.exec("wait 200");
        // nothing goes to the service (which refuses an empty text with 10016)
        assertFalse(empty, empty.contains("[weibo] post") || empty.contains("(10016)"));
        host.exec("set network=off");
        // Offline, the check happens before any post: a toast is shown and nothing reaches the
        // service.
        host.exec("type sina_weibosdk_etEdit Hello");
        String offline = host.exec("tap sina_send");
        assertTrue(offline, offline.contains("toast: No network connection") && !offline.contains("[weibo] post"));
    }

    @Test
    public void slowSendCanBeCancelledTimeOutOrFail() {
        share("Slow", true);
        host.exec("tap android:button1");
        // A 1500 ms latency keeps the post in flight long enough for its progress dialog to be
        // cancelled.
        host.exec("set weibo.latency=1500");
        assertTrue(host.exec("tap sina_send").contains("dialog: ShareProgressDialog"));
        String cancelled = host.exec("tap android:button1");
        assertFalse(cancelled, cancelled.contains("dialog:"));
        // the post was already under way: its result is only toasted
        String late = AgreementTest.waitFor(host, "toast: Shared successfully");
        assertTrue(late, late.contains("toast: Shared successfully") && !late.contains("dialog:"));

        share("Slower", true);
        host.exec("tap sina_send");
        // The timeout task is run directly instead of being waited for, so the timeout message
        // appears at once. The post still finishes, and waiting for post 2 keeps it from
        // overlapping the next share.
        new CancelTimeoutTask(CarrotFantasy.sinaDialog.progressDialog, CarrotFantasy.sinaDialog).run();
        assertTrue(host.exec("screen").contains("message: Sharing timed out"));
        AgreementTest.waitFor(host, "[weibo] post 2");

        // a dropped connection ends the send with its failure at once
        host.exec("tap android:button1");
        share("Slowest", true);
        host.exec("tap sina_send");
        // The upload task's failure callback is called by hand while the real post is still
        // running; post 3 is awaited afterwards for the same reason.
        CarrotFantasy.sinaDialog.uploadTask.onIOException(new IOException("Connection reset"));
        String failed = host.exec("screen");
        assertTrue(failed, failed.contains("message: Connection reset") && !failed.contains("ShareProgressDialog"));
        AgreementTest.waitFor(host, "[weibo] post 3");
    }

    @Test
    public void atHistoryIsKeptUnderTheSignedInUsersId() {
        share("Hi", false);
        host.exec("tap android:button1");
        host.exec("tap sina_atFriends");
        // Typing AL finds alice regardless of case and leaves out bob; the typed text also shows
        // as an @AL row.
        String found = AgreementTest.waitFor(host, "type seek_text AL", "TextView: alice");
        assertTrue(found, found.contains("TextView: @AL") && found.contains("TextView: alice") && !found.contains("bob"));
        // Choosing entry 1 appends "@alice " to the text already in the edit box.
        assertTrue(host.exec("tap seeklist 1").contains("sina_weibosdk_etEdit: Hi@alice "));
        File folder = new File(Environment.getExternalStorageDirectory(), "CarrotFantasy/atContacts");
        // The history file is named by the signed-in user's id. No file under 0 shows that the id
        // was known when it was written.
        assertTrue(new File(folder, "" + CarrotFantasy.sinaDialog.uid).exists());
        assertFalse(new File(folder, "0").exists());
        // Opening the friend list again still finds the user from that history.
        assertTrue(AgreementTest.waitFor(host, "tap sina_atFriends", "TextView: alice").contains("TextView: alice"));
    }

    @Test
    public void counterCountsWideCharactersWholeAndHoldsTheLimit() {
        share("abc中文", false);
        // "abc中文" counts three narrow characters as 1.5 and two wide ones as 2, which rounds up to
        // 4, so 136 remain.
        assertTrue(host.exec("tap android:button1").contains("sina_weibo_140_text: 136"));
        // 141 wide characters exceed the limit, so the edit is refused and the earlier text stays.
        String tooLong = host.exec("type sina_weibosdk_etEdit " + "字".repeat(141));
        assertTrue(tooLong, tooLong.contains("toast: The text is too long") && tooLong.contains("sina_weibosdk_etEdit: abc中文"));
        host.exec("tap sina_close_share");
        // A preset text over the limit is still shown, at -10, but the send refuses it with a
        // toast and posts nothing.
        String preset = share("字".repeat(150), false);
        assertTrue(preset, preset.contains("sina_weibo_140_text: -10"));
        String sent = host.exec("tap sina_send");
        assertTrue(sent, sent.contains("toast: 10 characters over the limit") && !sent.contains("[weibo] post"));
    }

    @Test
    public void weiboErrorCodesShowTheirStrings() {
        share("Same", false);
        host.exec("tap android:button1");
        SinaShareDialog dialog = CarrotFantasy.sinaDialog;
        // The message carries the code in brackets and a trailing space; a text that is not JSON
        // gives code 0.
        assertEquals("The same text was just posted (20019) ", dialog.handleWeiboError(new WeiboException("{\"error_code\":20019}")));
        assertEquals("Sharing failed (0) ", dialog.handleWeiboError(new WeiboException("timeout")));
        // a listed code above 20111 also asks to sign in again; 20104 is listed but not above it
        assertFalse(host.exec("screen").contains("sign-in"));
        dialog.handleWeiboError(new WeiboException("{\"error_code\":20104}"));
        assertFalse(host.exec("screen").contains("sign-in"));
        // 21327 both toasts its message and shows the sign-in again.
        dialog.handleWeiboError(new WeiboException("{\"error_code\":21327}"));
        String expired = host.exec("screen");
        assertTrue(expired, expired.contains("toast: The sign-in has expired, please sign in again (21327)") && expired.contains("sign-in"));
        // the service's own refusal reaches the user the same way
        host.exec("tap android:button2");
        // The first "Same" post succeeds, so the identical second one is refused by the service
        // with 20019 and shown as a toast.
        share("Same", false);
        AgreementTest.waitFor(host, "tap sina_send", "Shared successfully");
        host.exec("tap android:button1");
        share("Same", false);
        assertTrue(AgreementTest.waitFor(host, "tap sina_send", "(20019)").contains("toast: The same text was just posted (20019)"));
    }

    @Test
    public void tokenRoundTripsThroughTheSettingsUntilItRunsOut() {
        share("Hi", false);
        host.exec("tap android:button1");
        // The token read back from shared preferences must be valid and equal the dialog's static
        // accessToken.
        Oauth2AccessToken saved = AuthPrefs.loadSinaToken(host.app());
        assertTrue(saved.isSessionValid());
        assertEquals(SinaShareDialog.accessToken.getToken(), saved.getToken());
        host.exec("tap sina_close_share");

        // a token that has already run out is not kept: the next share signs in again
        host.app().getSharedPreferences("com_talvotra_carrotfantasy_sina", 0).edit().clear().commit();
        // With expires_in 0 the issued token has already run out. Sign-in then gives no "Signed
        // in" toast and saves nothing valid, so the next share asks to sign in again.
        host.exec("set weibo.expires_in=0");
        share("Hi", false);
        assertFalse(host.exec("tap android:button1").contains("toast: Signed in"));
        assertFalse(AuthPrefs.loadSinaToken(host.app()).isSessionValid());
        host.exec("tap sina_close_share");
        assertTrue(share("Hi", false).contains("Sina Weibo sign-in"));
    }
}
