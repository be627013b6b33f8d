/*
 * Launches the game with the agreement already accepted and wifi on, then opens ZYWebView with
 * several URLs. The tests check the background label that each URL path selects and that links
 * inside the page open the browser. They also check that closing returns to the game, and that
 * offline only a policy URL falls back to the bundled asset page.
 */
package com.talvotra.carrotfantasy;

import static com.talvotra.carrotfantasy.AgreementTest.has;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web popup ZYWebView over the game. */
@RunWith(RobolectricTestRunner.class)
public class ZYWebViewTest {
    private final Host host = new Host();

    @Before
    public void startTheGame() {
        // Storing haveAgree as the string "true" before launch is what lets the launch reach the
        // CarrotFantasy activity.
        host.app().getSharedPreferences("userinfo", 0).edit().putString("haveAgree", "true").commit();
        host.exec("set network=wifi");
        has(host.launch(), "activity: CarrotFantasy");
    }

    @Test
    public void theLayoutFollowsTheUrlLinksGoToTheBrowserAndCloseReturns() {
        has(host.exec("start ZYWebView url=http://cdn.game.example/loop/lb1/android.html"), "activity: ZYWebView",
                "webview_bg: [Event page]", "android_webview: page http://cdn.game.example/loop/lb1/android.html");
        has(host.exec("page link http://cdn.game.example/loop/lb1/detail.html"),
                "intent: android.intent.action.VIEW http://cdn.game.example/loop/lb1/detail.html");
        has(host.exec("tap btn_close"), "activity: CarrotFantasy");
        // Paths under policy and other paths each pick their own label.
        has(host.exec("start ZYWebView url=http://cdn.game.example/policy/agetip.html"), "webview_bg: [Age rating notice]");
        has(host.exec("start ZYWebView url=http://cdn.game.example/other.html"), "webview_bg: [Agreement page]");
    }

    @Test
    public void offlineOnlyThePolicyFallsBackToTheBundledPage() {
        host.exec("set network=off");
        has(host.exec("start ZYWebView url=http://cdn.game.example/policy/index.html"),
                "android_webview: page file:///android_asset/index.html");
        // Offline, a URL outside policy gets no fallback and the web view loads null.
        has(host.exec("start ZYWebView url=http://cdn.game.example/loop/lb1/android.html"), "android_webview: page null");
    }
}
