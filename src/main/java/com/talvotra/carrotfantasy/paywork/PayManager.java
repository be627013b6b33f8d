/*
 * Process-wide singleton holding the login flag of the login-based pay SDK, which AutoChannel
 * reads through isLoggedIn. getActivity gives the pay code the game's activity,
 * CarrotFantasy.instance.
 */
package com.talvotra.carrotfantasy.paywork;

import android.app.Activity;

import com.talvotra.carrotfantasy.CarrotFantasy;

/**
 * 登录型支付 SDK 的状态：是否已登录。
 */
public class PayManager {
    private static final PayManager instance = new PayManager();
    /**
     * Stays false until setLoggedIn(true) is called.
     */
    private boolean loggedIn = false;

    public static PayManager getInstance() {
        return instance;
    }

    public static Activity getActivity() {
        return CarrotFantasy.instance;
    }

    public void onSdkInitialized() {
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
