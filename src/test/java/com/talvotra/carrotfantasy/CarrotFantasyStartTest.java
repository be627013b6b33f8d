package com.talvotra.carrotfantasy;

import static com.talvotra.carrotfantasy.AgreementTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The game's start: CarrotFantasy.onCreate and the carrier pay set-up 3 s later. */
@RunWith(RobolectricTestRunner.class)
public class CarrotFantasyStartTest {
    private final Host host = new Host();

    @After
    public void clearSettings() {
        System.clearProperty("umeng.config");
    }

    @Test
    public void onCreateRunsWholeAndTheCarrierPaySetUpFollows() throws Exception {
        File config = File.createTempFile("online", ".properties");
        Files.write(config.toPath(), "Deviceid=open\nUpdateOnlyWifi=0\nUpdateSilent=0\n".getBytes(StandardCharsets.UTF_8));
        host.exec("set network=mobile operator=46000 umeng.config=" + config);
        host.launch();
        String out = host.exec("tap btn_agree");
        // UpdateOnlyWifi 0 asks for Wi-Fi
        has(out, "activity: CarrotFantasy", "[umeng] online config: 3 keys", "[umeng] update: skipped, not on Wi-Fi",
                "[umeng] event 2_0_UUID EMPTY_", "[AppLogger] init", "[umeng] resume CarrotFantasy");
        CarrotFantasy game = (CarrotFantasy) host.activity();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(CarrotFantasy.wxRegistered);
        File userData = new File(game.getApplicationInfo().dataDir, "UserData.dat");
        assertTrue(new String(Files.readAllBytes(userData.toPath()), StandardCharsets.UTF_8).startsWith("Carrot Fantasy user data"));

        // China Mobile's SIM: three seconds later the China Mobile billing is set up
        assertEquals(null, ReflectionHelpers.getStaticField(cn.cmgame.billing.api.GameInterface.class, "appName"));
        for (int i = 0; i < 100 && ReflectionHelpers.getStaticField(cn.cmgame.billing.api.GameInterface.class, "appName") == null; i++) {
            host.waitFor(100);
        }
        assertEquals("Carrot Fantasy", ReflectionHelpers.getStaticField(cn.cmgame.billing.api.GameInterface.class, "appName"));

        // the ids saved by the first start are the same at the next
        String again = host.exec("launch");
        has(again, "[umeng] event 2_0_UUID SAME", "[umeng] event 2_0_ADID SAME", "[umeng] event 2_0_DEVICE_ID SAME");
        assertFalse(again, again.contains("2_0_58DEVICE"));
    }
}
