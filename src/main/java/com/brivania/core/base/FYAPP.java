/*
 * Holds the SDK's single Application, and getApplication returns null until CoreManager.init calls
 * the package-private setApplication.
 */
package com.brivania.core.base;

import android.app.Application;

/**
 * 持有全局Application，由CoreManager.init设置
 */
public class FYAPP {

    private static FYAPP instance;

    private Application application;

    private FYAPP() {
    }

    public static FYAPP getInstance() {
        if (instance == null) {
            instance = new FYAPP();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    void setApplication(Application application) {
        this.application = application;
    }
}
