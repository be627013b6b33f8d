package com.talvotra.carrotfantasy;

import static com.talvotra.carrotfantasy.AgreementTest.has;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The permission gate: CarrotPermission -> PermissionActivity. */
@RunWith(RobolectricTestRunner.class)
public class CarrotPermissionTest {
    private final Host host = new Host();

    private void askAndDeny() {
        has(host.exec("start CarrotPermission"), "activity: PermissionActivity", "btn_know: [OK]");
        host.exec("tap btn_know");
        has(host.exec("permissions deny"), "btn_refuse: [Refuse]", "btn_setting: [Settings]");
    }

    @Test
    public void grantedOpensTheGame() {
        host.exec("start CarrotPermission");
        host.exec("tap btn_know");
        has(host.exec("permissions grant"), "activity: CarrotFantasy");
    }

    @Test
    public void refusedEndsWithoutTheGameAfterThreeSeconds() {
        askAndDeny();
        has(host.exec("tap btn_refuse"), "activity: PermissionActivity", "toast: 被大大拒绝了呢");
        has(AgreementTest.waitFor(host, "activity: none"), "activity: none");
    }

    @Test
    public void grantedInTheSettingsOpensTheGameOnReturn() {
        askAndDeny();
        has(host.exec("tap btn_setting"), "intent: android.settings.APPLICATION_DETAILS_SETTINGS package:com.talvotra.carrotfantasy");
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        has(host.exec("back"), "activity: CarrotFantasy");
    }

    @Test
    public void backTwiceCloses() {
        host.exec("start CarrotPermission");
        has(host.exec("back"), "toast: 再按一次将会退出游戏", "activity: PermissionActivity");
        has(host.exec("back"), "activity: none");
    }
}
