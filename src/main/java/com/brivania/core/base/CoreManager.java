/*
 * Keeps one process-wide CoreManager that, once init runs, hands the Application to FYAPP and
 * follows activity lifecycle callbacks to remember the page most recently resumed. getCurrentPage
 * returns that page until it is destroyed, and before init it is always null.
 */
package com.brivania.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * SDK核心初始化：保存Application，记录当前前台页面
 */
public class CoreManager {

    private static CoreManager instance;

    private Activity currentPage;

    private CoreManager() {
    }

    public static CoreManager getInstance() {
        // Created on the first call, and later calls return the same object.
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public void init(Application application) {
        // Set before any callback is registered, so FYAPP already holds the Application when other
        // code reads it.
        FYAPP.getInstance().setApplication(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resumed page replaces the one held before, and pausing or stopping does not
                // clear it, so a page in the background can still be returned.
                currentPage = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one held, so destroying page A
                // after page B resumed leaves B in place.
                if (currentPage == activity) {
                    currentPage = null;
                }
            }
        });
    }

    /** 当前前台页面，没有时为null */
    public Activity getCurrentPage() {
        return currentPage;
    }
}
