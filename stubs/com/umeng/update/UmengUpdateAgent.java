// Stand-in for the Umeng update SDK (not available): an update check compares the app's
// versionCode with the latest versionCode that the system property umeng.update.version holds
// (none: up to date) and logs the outcome as a line "[umeng] ..." on the standard output. With
// "only Wi-Fi" set, it checks only on a Wi-Fi connection.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        check(context, "update");
    }

    /** The same check; a found update would download without asking. */
    public static void silentUpdate(Context context) {
        check(context, "silent update");
    }

    private static void check(Context context, String kind) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            System.out.println("[umeng] " + kind + ": skipped, no network");
            return;
        }
        if (updateOnlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) {
            System.out.println("[umeng] " + kind + ": skipped, not on Wi-Fi");
            return;
        }
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            current = 0;
        }
        int latest = Integer.getInteger("umeng.update.version", current);
        System.out.println("[umeng] " + kind + ": " + (latest > current ? "version " + latest + " available" : "up to date"));
    }
}
