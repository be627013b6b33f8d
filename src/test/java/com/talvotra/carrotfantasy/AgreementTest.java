/*
 * Drives the launcher's consent screen through the Robolectric host: launch starts the app, taps
 * choose agree or disagree, and the choice is read back from the "userinfo" shared preferences
 * under "haveAgree". The network setting picks the bundled page or the hosted one. has and waitFor
 * are public static, so they need no test instance.
 */
package com.talvotra.carrotfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivania.core.base.FYAPP;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher: consent page, agree, disagree, later starts. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private final Host host = new Host();

    /**
     * A missing part fails with the whole output in the message, so the failure shows what was
     * printed.
     */
    public static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue("expected \"" + part + "\" in:\n" + out, out.contains(part));
        }
    }

    /**
     * Lets time pass, 100 ms a step, until the printed screens show text (at most 10 s), so that
     * work on other threads is waited for, not raced; returns all they printed.
     */
    public static String waitFor(Host host, String text) {
        return waitFor(host, "screen", text);
    }

    /** The same after running a command, counting what the command printed. */
    public static String waitFor(Host host, String command, String text) {
        // The command's own output counts too, so text printed at once ends the loop before any
        // wait. Each wait adds 100 ms, at most 100 steps (10 s). If the text never shows, the
        // output is returned anyway and the caller's check fails.
        StringBuilder seen = new StringBuilder(host.exec(command));
        for (int i = 0; i < 100 && seen.indexOf(text) < 0; i++) {
            seen.append(host.exec("wait 100"));
        }
        return seen.toString();
    }

    private String saved() {
        // Mode 0 is private; null means no choice has been saved yet.
        return host.app().getSharedPreferences("userinfo", 0).getString("haveAgree", null);
    }

    @Test
    public void firstStartShowsTheBundledPageAgreeOpensTheGameAndALaterStartSkipsThePage() {
        // With the network off the screen loads the page bundled in the assets.
        host.exec("set network=off");
        String first = host.launch();
        // the application: onCreate in the main process, attachBaseContext (multidex, brivania core)
        has(first, "application: CarrotApplication", "log: ------carrot-------: ---CarrotApplication---onCreate---",
                "log: MultiDex: install done");
        // The app's static field and the core library's singleton hold the same Application
        // object.
        assertSame(host.app(), CarrotApplication.application);
        assertSame(host.app(), FYAPP.getInstance().getApplication());
        has(first, "activity: Agreement", "android_webview: page file:///android_asset/index.html",
                "btn_agree: [Agree]", "btn_disagree: [Disagree]");

        has(host.exec("tap btn_agree"), "activity: CarrotFantasy");
        // Agreeing saves "true", and the next launch skips the page.
        assertEquals("true", saved());

        String second = host.exec("launch");
        has(second, "activity: CarrotFantasy");
        assertFalse(second, second.contains("btn_agree"));
    }

    @Test
    public void disagreeSavesTheChoiceEndsTheAppAndTheNextStartAsksAgain() {
        host.launch();
        // Disagree saves "false" before ending the process, so the next launch asks again.
        has(host.exec("tap btn_disagree"), "exit: the app ended its process with System.exit(0)", "activity: none");
        assertEquals("false", saved());
        has(host.exec("launch"), "activity: Agreement", "btn_agree: [Agree]");
    }

    @Test
    public void onlineTheHostedPolicyLoadsAndItsLinksGoToTheBrowser() {
        host.exec("set network=wifi");
        // Online, the hosted policy loads; its links open through a VIEW intent while Agreement
        // stays on screen.
        has(host.launch(), "android_webview: page http://cdn.game.example/policy/index.html");
        has(host.exec("page link http://cdn.game.example/policy/privacy.html"),
                "intent: android.intent.action.VIEW http://cdn.game.example/policy/privacy.html", "activity: Agreement");
    }

    @Test
    public void aSecondConsentScreenInTheSameProcessEndsTheGame() {
        host.launch();
        host.exec("tap btn_agree");
        // Starting the consent screen again after agreeing, in the same process, ends the app.
        has(host.exec("start Agreement"), "exit: the app ended its process with System.exit(0)", "activity: none");
    }
}
