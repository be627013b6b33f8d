/*
 * Checks the customer-service web screen through the Robolectric host: PLAYER starts it with
 * player extras, and "page" commands simulate the web view's events (finished loads, title, script
 * calls, full-screen video). Each exec returns what the screen then printed. A new Host per test
 * gives each test a fresh screen.
 */
package com.brivania.service.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FYServiceActivityTest {
    /**
     * The page each start loads; the back and reload checks compare against it.
     */
    private static final String PAGE = "http://127.0.0.1/fyservice/index.html";
    /**
     * These extras come back in the doInit JSON below, each value as a string.
     */
    private static final String PLAYER = "start FYServiceActivity app_id='1001' open_id=op42 server_id=s1"
            + " player_id=p7 player_name=Alice player_level='12' player_level_vip='3' language=en sign=abc";
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @Test
    public void finishedLoadSendsPlayerToDoInit() {
        String opened = host.exec(PLAYER);
        assertTrue(opened, opened.contains("activity: FYServiceActivity"));
        assertTrue(opened, opened.contains("fyadvancewebview: page " + PAGE));
        String loaded = host.exec("page loaded");
        // doInit gets the player data as one JSON string argument, so its quotes arrive escaped
        // and each pair is matched as \"key\":\"value\". source (empty) and api_version 1.1 aren't
        // among the extras.
        assertTrue(loaded, loaded.contains("javascript: doInit(\"{"));
        for (String pair : new String[]{"app_id\\\":\\\"1001", "player_name\\\":\\\"Alice", "player_level\\\":\\\"12",
                "player_level_vip\\\":\\\"3", "sign\\\":\\\"abc", "source\\\":\\\"\\\"", "api_version\\\":\\\"1.1"}) {
            assertTrue(pair + " in " + loaded, loaded.contains(pair));
        }
        // every finished load sends it again
        assertTrue(host.exec("page loaded").contains("javascript: doInit("));
        assertTrue(host.exec("page title \"Customer service\"").contains("fystitle: Customer service"));
    }

    @Test
    public void backFollowsHistoryAndTheBridge() {
        host.exec(PLAYER);
        // A finished load of the start page shows no back button, and a load of another URL shows
        // it.
        assertFalse(host.exec("page loaded").contains("fysurlback: Back"));
        assertTrue(host.exec("page loaded http://127.0.0.1/fyservice/faq.html").contains("fysurlback: Back"));
        // Back goes through the web history to the start page, which then hides the button again.
        String back = host.exec("tap fysurlback");
        assertTrue(back, back.contains("fyadvancewebview: page " + PAGE));
        assertFalse(host.exec("page loaded").contains("fysurlback: Back"));
        // the page's script calls window.FYServiceJSInterface on the bridge thread
        assertTrue(host.exec("page call FYServiceJSInterface.setBackVisible true").contains("fysurlback: Back"));
        assertFalse(host.exec("page call FYServiceJSInterface.setBackVisible false").contains("fysurlback: Back"));
    }

    @Test
    public void refreshReloadsAndCloseEndsTheScreenAndClearsCookies() {
        host.exec(PLAYER);
        // Refresh reloads the same page, and the host counts one reload.
        assertTrue(host.exec("tap adbuttonshuaxin").contains("page " + PAGE + " reloaded 1"));
        assertTrue(host.exec("cookie " + PAGE + " session=42").contains("session=42"));
        // Closing ends the activity and clears the cookie just set, so the later lookup prints
        // null.
        assertTrue(host.exec("tap fybackgame").contains("activity: none"));
        assertTrue(host.exec("cookie " + PAGE).contains("cookies " + PAGE + ": null"));
    }

    @Test
    public void fullScreenVideoReplacesThePageUntilItEnds() {
        host.exec(PLAYER);
        // Full-screen video hides the web view until the video-end event brings it back.
        String video = host.exec("page video");
        assertTrue(video, video.contains("full-screen video"));
        assertFalse(video, video.contains("fyadvancewebview: page"));
        String ended = host.exec("page video-end");
        assertFalse(ended, ended.contains("full-screen video"));
        assertTrue(ended, ended.contains("fyadvancewebview: page"));
    }

    @Test
    public void languageOtherThanTheAppsClosesAtOnceAndNoExtrasOpens() {
        // A language other than the app's finishes the screen at once, while a start with no
        // extras at all still opens without an error.
        assertTrue(host.exec("start FYServiceActivity language=fr player_id=p7").contains("activity: none"));
        String bare = host.exec("start FYServiceActivity");
        assertFalse(bare, bare.contains("error:"));
        assertTrue(bare, bare.contains("activity: FYServiceActivity"));
    }
}
