/*
 * Starts local HTTP servers through GameServers on a free port, then a fresh game, before each
 * test. The tests cover the channel and phone helpers, JSON and random-string utilities, and the
 * billing mode that the update server gives once a day. They also cover the CD key issued per
 * login and the Umeng event and online-config calls. After each test the servers stop and the
 * proxy, update and config properties are cleared, so no test sees another's settings.
 */
package com.talvotra.carrotfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.servers.GameServers;

/** The game-info and service calls of the bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {
    private final Host host = new Host();
    private HttpServer servers;

    @Before
    public void start() throws Exception {
        servers = GameServers.start(0);
        host.exec("start CarrotFantasy");
        // the billing mode as a new process holds it
        shareHelper.usePayType = "10000";
    }

    @After
    public void stop() {
        servers.stop(0);
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "update.type", "umeng.config"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void infoCallsAnswerFromThePhoneAndTheManifest() {
        assertTrue(host.exec("call shareHelper.getChannelId").contains("returned: carrot"));
        assertTrue(host.exec("call shareHelper.getEgameChannelId").contains("returned: 10000000"));
        assertTrue(host.exec("call shareHelper.getPhoneNumberType").contains("returned: iapp"));
        host.exec("set operator=46001");
        assertTrue(host.exec("call shareHelper.getPhoneNumberType").contains("returned: liantong"));
        assertTrue(host.exec("call shareHelper.isCanUseSim").contains("returned: true"));
        assertTrue(host.exec("call shareHelper.regToWX").contains("returned: 1"));
        // getJSONValue answers null both for malformed JSON and for a missing key, rather than
        // throwing.
        assertEquals("b", shareHelper.getJSONValue("{\"a\":\"b\"}", "a"));
        assertNull(shareHelper.getJSONValue("{\"a\":", "a"));
        assertNull(shareHelper.getJSONValue("{\"c\":1}", "a"));
        // The result's length equals the argument for short and long values alike.
        for (int length : new int[] {5, 13, 40}) {
            assertEquals(length, shareHelper.getRandomString(length).length());
        }
        String opened = host.exec("call shareHelper.intentWebView http://cdn.game.example/news.html");
        assertTrue(opened, opened.contains("intent: android.intent.action.VIEW http://cdn.game.example/news.html"));
        // With the network off, intentWebView fires no intent at all.
        host.exec("set network=off");
        assertFalse(host.exec("call shareHelper.intentWebView http://cdn.game.example/news.html").contains("intent:"));
    }

    @Test
    public void billingModeComesFromTheUpdateServerOncePerDay() throws Exception {
        System.setProperty("update.type", "2");
        // Both calls must fall on the same calendar day for the second assertion to hold.
        assertFalse(useType());
        // the same day answers from the day's record, without asking again
        System.setProperty("update.type", "1");
        assertFalse(useType());
    }

    @Test
    public void billingModeWithoutTypeInTheAnswerEndsWithTheDefault() throws Exception {
        System.setProperty("update.type", "");
        // An answer whose type is empty ends in true, the default mode.
        assertTrue(useType());
    }

    /** useType waits for the server's answer on the game's thread; it must not wait for ever. */
    private boolean useType() throws Exception {
        // useType runs on a single worker thread with a ten-second limit; a timeout fails the test
        // instead of hanging it, and shutdownNow interrupts the worker in every case.
        ExecutorService game = Executors.newSingleThreadExecutor();
        try {
            Future<Boolean> answer = game.submit(shareHelper::useType);
            return answer.get(10, TimeUnit.SECONDS);
        } finally {
            game.shutdownNow();
        }
    }

    private String cdkey(String login) {
        // The login pair and version 2.0.1 go to myHUDCdkey as arguments.
        String out = host.exec("call shareHelper.myHUDCdkey " + login + " 2.0.1");
        // Cuts out the text after the 10-character "returned: " up to the next newline; for
        // "returned: ABC\n" that gives "ABC", and a null result comes through as the text "null".
        return out.substring(out.indexOf("returned: ") + 10, out.indexOf('\n', out.indexOf("returned: ")));
    }

    @Test
    public void cdkeyIsOnePerLoginAndRefusedToAnotherLoginKey() {
        String first = cdkey("player1 secret");
        // A key is 16 characters from A to Z and 2 to 9. The same login gets the same key and
        // another login a different one. The same user with another secret gets null.
        assertTrue(first, first.matches("[A-Z2-9]{16}"));
        assertEquals(first, cdkey("player1 secret"));
        assertNotEquals(first, cdkey("player2 secret"));
        assertEquals("null", cdkey("player1 other"));
        // A proxy on port 1 makes the request fail, and the call then also returns null.
        host.exec("set http.proxyPort=1");
        assertEquals("null", cdkey("player1 secret"));
    }

    @Test
    public void umengCallsReachTheAgentAndItsOnlineConfig() throws Exception {
        String event = host.exec("call umHelper.onEvent LEVEL_WIN 3-7");
        assertTrue(event, event.contains("[umeng] event LEVEL_WIN 3-7"));
        File config = File.createTempFile("online", ".properties");
        config.deleteOnExit();
        Files.writeString(config.toPath(), "UpdateSilent=1\n");
        host.exec("set umeng.config=" + config);
        // getConfigParams answers empty until updateOnlineConfig has read the file that
        // umeng.config names.
        assertTrue(host.exec("call umHelper.getConfigParams UpdateSilent").contains("returned: \n"));
        host.exec("call umHelper.updateOnlineConfig");
        assertTrue(host.exec("call umHelper.getConfigParams UpdateSilent").contains("returned: 1\n"));
    }
}
