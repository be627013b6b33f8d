/*
 * Resolves the game's configuration values by looking first in local storage and falling back to
 * manifest meta-data when the stored value is empty. The constructor runs init, which reads the
 * Application from FYAPP and fills the public FY_GAME_* fields through the getters. The app key
 * alone goes through FYAESUtil.decrypt with FY_CONFIG_SECRET, from storage and from meta-data
 * alike. The setters write only to storage, so the public fields keep their old values until init
 * runs again, and getGameExtra reads those fields rather than storage.
 */
package com.brivania.core.manager;

import android.app.Application;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMetaDataUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

/**
 * 游戏配置的管理器：优先读取本地存储，其次读取 meta-data
 */

public class FYCoreConfigManager {


    private static FYCoreConfigManager instance;
    /**
     * Each of these holds the raw stored value last read by its matching getter; the getter
     * overwrites it on every call and no other shown method reads it.
     */
    private String combineExtraJson;
    private String gameAppId;
    private String gameAppKey;
    private String gameChannelId;
    private String gameDebug;
    private String gameExtraJson;
    private String gameOrientation;
    private String platformActivity;
    private String platformSplashTime;
    /**
     * Storage keys written by the setters and checked first by the getters; the meta-data fallback
     * uses different names, such as FY_GAME_APPID.
     */
    private static final String FY_CONFIG_GAME_APPID = "FY_CONFIG_GAME_APPID";
    private static final String FY_CONFIG_GAME_APPKEY = "FY_CONFIG_GAME_APPKEY";
    private static final String FY_CONFIG_GAME_DEBUG = "FY_CONFIG_GAME_DEBUG";
    private static final String FY_CONFIG_GAME_EXTRA_JSON = "FY_CONFIG_GAME_EXTRA_JSON";
    private static final String FY_CONFIG_COMBINE_EXTRA_JSON = "FY_CONFIG_COMBINE_EXTRA_JSON";
    private static final String FY_CONFIG_GAME_CHANNELID = "FY_CONFIG_GAME_CHANNELID";
    private static final String FY_CONFIG_GAME_ORIENTATION = "FY_CONFIG_GAME_ORIENTATION";

    /**
     * Key given to FYAESUtil.decrypt for the app key, both the stored copy and the meta-data copy.
     */
    private static final String FY_CONFIG_SECRET = "YOUR_CONFIG_SECRET";

    /**
     * Because init runs here, the first getInstance call needs FYAPP to already hold the
     * Application.
     */
    private FYCoreConfigManager() {
        init();
    }

    private FYStorageUtils mStorageUtils = new FYStorageUtils();

    /**
     * Snapshot filled by init; these start as "" and the setters do not update them.
     */
    public String FY_GAME_COMPANYID = "";
    public String FY_GAME_APPID = "";
    public String FY_GAME_APPKEY = "";
    public String FY_GAME_ORIENTATION = "";
    public String FY_GAME_DEBUG = "";
    public String FY_GAME_CHANNELID = "";
    public String FY_GAME_EXTRA_JSON = "";

    public static FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    private String getDebugConfig(Application application, String key) {
        return getRawConfig(application, key);
    }

    /**
     * Meta-data read for encrypted entries: a decrypt exception is printed and turned into "", and
     * a null result also becomes "", so callers never get null.
     */
    private String getConfig(Application application, String key) {
        String value = FYMetaDataUtils.getMetaData(application, key);
        try {
            value = FYAESUtil.decrypt(FY_CONFIG_SECRET, value);    // AES 解密
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Plain meta-data read with no decryption; a missing key gives "" instead of null.
     */
    private String getRawConfig(Application application, String key) {
        String value = FYMetaDataUtils.getMetaData(application, key);
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Same storage-then-meta-data lookup as the other getters, but init does not call it, so no
     * public field holds this value.
     */
    public String getCombineExtraJson(Application application) {
        combineExtraJson = mStorageUtils.getString(FY_CONFIG_COMBINE_EXTRA_JSON);
        if (!FYStringUtils.isEmpty(combineExtraJson)) {
            return combineExtraJson;
        }
        return getRawConfig(application, "FY_COMBINE_EXTRA_JSON");
    }

    /**
     * Reads the flag that FYServerConfigManager.setDebug writes; an empty or absent flag counts as
     * "0".
     */
    public String getDebug() {
        String debugFlag = new FYStorageUtils().getString("IS_DEBUG_DEVICE");
        if (!FYStringUtils.isEmpty(debugFlag)) {
            return debugFlag;
        }
        return "0";
    }

    /**
     * A non-empty stored value wins; otherwise the FY_GAME_APPID meta-data entry is returned, or
     * "" if that is absent.
     */
    public String getGameAppId(Application application) {
        gameAppId = mStorageUtils.getString(FY_CONFIG_GAME_APPID);
        if (!FYStringUtils.isEmpty(gameAppId)) {
            return gameAppId;
        }
        return getRawConfig(application, "FY_GAME_APPID");
    }

    public String getGameAppKey(Application application) {
        // The stored key is decrypted before use, so any decrypt exception or null result returns
        // "" instead of falling back to meta-data.
        gameAppKey = mStorageUtils.getString(FY_CONFIG_GAME_APPKEY);
        if (!FYStringUtils.isEmpty(gameAppKey)) {
            String appKey;
            try {
                appKey = FYAESUtil.decrypt(FY_CONFIG_SECRET, gameAppKey);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            if (appKey == null) {
                return "";
            }
            return appKey;
        }

        // Nothing stored, so the encrypted meta-data entry is decrypted through getConfig.
        return getConfig(application, "FY_GAME_APPKEY");
    }

    public String getGameChannelId(Application application) {
        gameChannelId = mStorageUtils.getString(FY_CONFIG_GAME_CHANNELID);
        if (!FYStringUtils.isEmpty(gameChannelId)) {
            return gameChannelId;
        }
        return getRawConfig(application, "FY_GAME_CHANNELID");
    }

    public String getGameDebug(Application application) {
        gameDebug = mStorageUtils.getString(FY_CONFIG_GAME_DEBUG);
        if (!FYStringUtils.isEmpty(gameDebug)) {
            return gameDebug;
        }
        // getDebugConfig only delegates to getRawConfig, so the debug fallback is not decrypted.
        return getDebugConfig(application, "FY_GAME_DEBUG");
    }

    /**
     * Reads the JSON held in the public field, not storage, so a later setGameExtraJson is not
     * seen until init runs again. Example: with the field set to {"a":"1"}, key "a" gives "1" and
     * key "b" gives "".
     */
    public String getGameExtra(String key) {
        if (FY_GAME_EXTRA_JSON == null || "".equals(FY_GAME_EXTRA_JSON)) {
            return "";
        }

        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(FY_GAME_EXTRA_JSON);
        return jsonObject.optString(key, "");
    }

    public String getGameExtraJson(Application application) {
        gameExtraJson = mStorageUtils.getString(FY_CONFIG_GAME_EXTRA_JSON);
        if (!FYStringUtils.isEmpty(gameExtraJson)) {
            return gameExtraJson;
        }
        return getRawConfig(application, "FY_GAME_EXTRA_JSON");
    }

    public String getGameOrientation(Application application) {
        gameOrientation = mStorageUtils.getString(FY_CONFIG_GAME_ORIENTATION);
        if (!FYStringUtils.isEmpty(gameOrientation)) {
            return gameOrientation;
        }
        return getRawConfig(application, "FY_GAME_ORIENTATION");
    }

    /**
     * These two values come only from meta-data; no storage override exists for them.
     */
    public String getPlatformActivity(Application application) {
        return getRawConfig(application, "FY_PLATFORM_ACTIVITY");
    }

    public String getPlatformSplashTime(Application application) {
        return getRawConfig(application, "FY_PLATFORM_SPLASH_TIME");
    }

    /**
     * Public, so calling it again after the setters reloads the snapshot; the company id is read
     * only from meta-data.
     */
    public void init() {
        Application application = FYAPP.getInstance().getApplication();
        FY_GAME_COMPANYID = getRawConfig(application, "FY_GAME_COMPANYID");
        FY_GAME_APPID = getGameAppId(application);
        FY_GAME_APPKEY = getGameAppKey(application);
        FY_GAME_ORIENTATION = getGameOrientation(application);
        FY_GAME_DEBUG = getGameDebug(application);
        FY_GAME_CHANNELID = getGameChannelId(application);
        FY_GAME_EXTRA_JSON = getGameExtraJson(application);
    }

    /**
     * The setters store clearNull of the argument under the FY_CONFIG_* key and leave the public
     * fields unchanged.
     */
    public void setCombineExtraJson(String combineExtraJson) {
        mStorageUtils.setString(FY_CONFIG_COMBINE_EXTRA_JSON,
                FYStringUtils.clearNull(combineExtraJson)
        );
    }

    public void setGameAppId(String gameAppId) {
        mStorageUtils.setString(FY_CONFIG_GAME_APPID,
                FYStringUtils.clearNull(gameAppId)
        );
    }

    /**
     * getGameAppKey passes this stored value to FYAESUtil.decrypt, so it must be in the encrypted
     * form that decrypt accepts.
     */
    public void setGameAppKey(String gameAppKey) {
        mStorageUtils.setString(FY_CONFIG_GAME_APPKEY,
                FYStringUtils.clearNull(gameAppKey)
        );
    }

    public void setGameChannelId(String gameChannelId) {
        mStorageUtils.setString(FY_CONFIG_GAME_CHANNELID,
                FYStringUtils.clearNull(gameChannelId)
        );
    }

    public void setGameDebug(String gameDebug) {
        mStorageUtils.setString(FY_CONFIG_GAME_DEBUG,
                FYStringUtils.clearNull(gameDebug)
        );
    }

    public void setGameExtraJson(String gameExtraJson) {
        mStorageUtils.setString(FY_CONFIG_GAME_EXTRA_JSON,
                FYStringUtils.clearNull(gameExtraJson)
        );
    }

    public void setGameOrientation(String gameOrientation) {
        mStorageUtils.setString(FY_CONFIG_GAME_ORIENTATION,
                FYStringUtils.clearNull(gameOrientation)
        );
    }
}
