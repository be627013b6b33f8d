/*
 * Reads the app's manifest meta-data once, on the first getInstance call, and keeps the values as
 * strings in public fields. The Application comes from FYAPP, so CoreManager.init must have run
 * before the first call.
 */
package com.brivania.core.config;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;

/**
 * SDK配置：取自AndroidManifest的meta-data（FY_GAME_ORIENTATION、FY_GAME_DEBUG），首次使用时读取。
 * 未配置的项为null。
 */
public class CoreConfig {

    private static CoreConfig instance;

    /* 屏幕方向："0"横屏，"1"竖屏 */
    public String screenMode;
    /* 调试模式："1"为对接调试 */
    public String debugMode;
    /* 是否调试，与debugMode同源 */
    public String isDebug;

    private CoreConfig() {
        Application application = FYAPP.getInstance().getApplication();
        // Stays null if the package lookup fails, and getMetaData then turns it into null fields.
        Bundle metaData = null;
        try {
            metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            FYLog.d(e.toString());
        }
        screenMode = getMetaData(metaData, "FY_GAME_ORIENTATION");
        debugMode = getMetaData(metaData, "FY_GAME_DEBUG");
        isDebug = debugMode;
    }

    public static CoreConfig getInstance() {
        if (instance == null) {
            instance = new CoreConfig();
        }
        return instance;
    }

    // aapt stores a value such as "0" as a number, so it is read as an object
    private static String getMetaData(Bundle metaData, String key) {
        // A missing Bundle and a missing key both give null rather than the text "null".
        if (metaData == null || metaData.get(key) == null) {
            return null;
        }
        // String.valueOf turns a stored integer 1 into "1", so a check such as
        // "1".equals(screenMode) works whether the value was stored as a number or as text.
        return String.valueOf(metaData.get(key));
    }
}
