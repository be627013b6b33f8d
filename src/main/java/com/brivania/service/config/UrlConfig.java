/*
 * Supplies the customer-service page address stored as manifest meta-data. The synchronized
 * getInstance hands out one lazily created instance. getUrl queries the package manager on every
 * call, so nothing is cached, and a missing key gives an empty string.
 */
package com.brivania.service.config;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brivania.core.base.FYAPP;

/**
 * The customer-service page's address: the manifest meta-data FY_SERVICE_URL.
 */
public class UrlConfig {

    private static final String META_URL = "FY_SERVICE_URL";

    private static UrlConfig instance;

    private UrlConfig() {
    }

    public static synchronized UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    /** The address from the manifest, "" when it has none. */
    public String getUrl() {
        Application application = FYAPP.getInstance().getApplication();
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks matter: metaData is null when the manifest declares none, and getString
            // gives null for an absent key.
            if (info.metaData != null && info.metaData.getString(META_URL) != null) {
                return info.metaData.getString(META_URL);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
