/*
 * Writes an online-config properties file holding a channel filter and a per-slot switch map,
 * loads it with umHelper.updateOnlineConfig, and then calls CarrotFantasy.initAds. The test checks
 * which slots isADOpen reports as switched on. It also checks what showing, clicking and closing a
 * Domob interstitial reports to Umeng, the app logger and the engine. The config must be loaded
 * before initAds for its switches to take effect.
 */
package com.talvotra.carrotfantasy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Domob interstitials switched on by the online config, shown, clicked and closed. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private final Host host = new Host();

    @After
    public void clear() {
        System.clearProperty("umeng.config");
    }

    /**
     * Each call writes a new temporary file with the two keys, points umeng.config at it and
     * reloads the online config.
     */
    private void onlineConfig(String filter, String switches) throws Exception {
        File file = File.createTempFile("online", ".properties");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "AD_CHANNEL_FILTER=" + filter + "\nAD_OPEN_2.0=" + switches + "\n");
        host.exec("set umeng.config=" + file);
        host.exec("call umHelper.updateOnlineConfig");
    }

    @Test
    public void switchedOnSlotShowsAndReportsPresentClickAndClose() throws Exception {
        host.exec("start CarrotFantasy");
        // this channel (carrot) not in the filter: nothing is switched on or preloaded
        onlineConfig("other,more", "{\"Main\":\"open\"}");
        host.exec("call CarrotFantasy.initAds");
        assertTrue(host.exec("call shareHelper.isADOpen 40935").contains("returned: false"));

        onlineConfig("other,carrot", "{\"Main\":\"open\",\"Theme\":\"close\"}");
        host.exec("call CarrotFantasy.initAds");
        // With carrot in the filter, the Main slot answers true, but a slot not switched on shows
        // nothing when asked.
        assertTrue(host.exec("call shareHelper.isADOpen 40935").contains("returned: true"));
        String off = host.exec("call shareHelper.showAd 40936");
        assertFalse(off, off.contains("DM_SHOW"));

        String shown = host.exec("call shareHelper.showAd 40935");
        assertTrue(shown, shown.contains("[umeng] event DM_SHOW Main"));
        assertTrue(shown, shown.contains("[AppLogger] event @last Main/DM_SHOW -1"));
        assertTrue(shown, shown.contains("Domob interstitial YOUR_DOMOB_MAIN_PLACEMENT_ID"));
        String clicked = host.exec("tap android:text1");
        assertTrue(clicked, clicked.contains("[umeng] event DM_CLICK Main"));
        // Closing reports DM_CLOSE, tells the engine through closeAD and leaves no dialog behind.
        String closed = host.exec("tap android:closeButton");
        assertTrue(closed, closed.contains("[umeng] event DM_CLOSE Main"));
        assertTrue(closed, closed.contains("[engine] shareHelper.closeAD()"));
        assertFalse(closed, closed.contains("dialog:"));

        // the closed ad was loaded again and shows again; without a network the slot answers off
        assertTrue(host.exec("call shareHelper.showAd 40935").contains("DM_SHOW Main"));
        host.exec("set network=off");
        assertTrue(host.exec("call shareHelper.isADOpen 40935").contains("returned: false"));
    }
}
