package com.brivania.core.util;

import android.provider.Settings;

import com.brivania.core.base.FYAPP;

public class DeviceUtil {

    /** The device's Android id; null when the system has none. */
    public static String getDeviceId() {
        return Settings.Secure.getString(FYAPP.getInstance().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
