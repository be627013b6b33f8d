/*
 * Stores the running Application in a static field and initializes CoreManager with it when the
 * process starts.
 */
package com.brivania.core.base;

import android.app.Application;

/**
 * 全局Application，统一初始化Manager
 */
public class FYApplication extends Application {

    private static FYApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CoreManager.getInstance().init(this);
    }

}
