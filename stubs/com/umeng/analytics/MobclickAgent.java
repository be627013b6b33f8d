// Stand-in for the Umeng analytics SDK (not available): events and sessions are logged as lines
// "[umeng] ..." on the standard output; the online config is read from the properties file that the
// system property umeng.config names ("" for a key it does not hold, or without the file).
package com.umeng.analytics;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MobclickAgent {
    private static Properties onlineConfig = new Properties();

    public static void setSessionContinueMillis(long millis) {
        System.out.println("[umeng] session continues for " + millis + " ms");
    }

    /** Fetches the online config: reads the settings file again. */
    public static void updateOnlineConfig(Context context) {
        Properties config = new Properties();
        String file = System.getProperty("umeng.config");
        if (file != null) {
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                config.load(reader);
            } catch (IOException e) {
                System.out.println("[umeng] online config not read: " + e);
            }
        }
        onlineConfig = config;
        System.out.println("[umeng] online config: " + config.size() + " keys");
    }

    public static String getConfigParams(Context context, String key) {
        return onlineConfig.getProperty(key, "");
    }

    public static void onEvent(Context context, String eventId) {
        System.out.println("[umeng] event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        System.out.println("[umeng] event " + eventId + " " + label);
    }

    public static void onResume(Context context) {
        System.out.println("[umeng] resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        System.out.println("[umeng] pause " + context.getClass().getSimpleName());
    }
}
