/*
 * Loads the native "logger" and "game" libraries when the class is initialized. CoreManager is set
 * up in attachBaseContext, and the pay SDK is set up in onCreate only when the current process
 * name equals the package name. getProcessName maps the current pid to that name. onTerminate
 * shuts down the pay and ad SDKs.
 */
package com.talvotra.carrotfantasy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.brivania.core.base.CoreManager;
import com.talvotra.carrotfantasy.adwork.AdHelper;
import com.talvotra.carrotfantasy.paywork.PayHelper;

import java.util.List;

public class CarrotApplication extends MultiDexApplication {

    static{
        System.loadLibrary("logger");
        System.loadLibrary("game");
    }

    public static boolean initialized = false;

    /**
     * Set in every process, unlike application, which stays null in processes where onCreate
     * returns early.
     */
    public static Context appContext = null;

    public static Application application = null;

    @Override
    public void onCreate() {
        Log.w("------carrot-------", "---CarrotApplication---onCreate---");
        appContext = getApplicationContext();
        super.onCreate();

        int pid = android.os.Process.myPid();
        String processAppName = getProcessName(this, pid);

        // only initialise the SDK in the main process
        if (!this.getPackageName().equals(processAppName)) {
            return;
        }

        application = this;

        PayHelper.initSDKOnAppCreate(application);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PayHelper.exitSDK(this);
        AdHelper.exitSDK(this);
    }

    /**
     * Returns null when the running-process list is unavailable or does not contain the pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate and has no process check, so CoreManager is initialized in every
        // process.
        super.attachBaseContext(base);
        CoreManager.getInstance().init(this);

    }
}
