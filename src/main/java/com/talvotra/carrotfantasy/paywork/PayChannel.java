/*
 * Base of the pay channels: a subclass overrides the pay method of its own pay way, plus any login
 * or lifecycle hooks it needs, and everything else keeps these do-nothing defaults. sendMessage
 * does not call this object's pay methods; it routes the order by message code to the matching
 * static entry of PayHelper.
 */
package com.talvotra.carrotfantasy.paywork;

import android.app.Application;
import android.content.Intent;

/**
 * 一个支付渠道。渠道只处理自己的支付方式，其它支付方式的调用返回 false；
 * 生命周期回调默认什么都不做。
 */
public abstract class PayChannel {
    /**
     * Message codes that sendMessage understands; any other code makes it answer false.
     */
    public static final int MSG_WX_PAY = 42;
    public static final int MSG_AB_PAY = 43;
    public static final int MSG_AUTO_PAY = 44;

    /**
     * Empty until setLogTag is called; AutoChannel uses it as the tag of its login trace.
     */
    protected String logTag = "";

    public void setLogTag(String tag) {
        logTag = tag;
    }

    public void initOnAppCreate(Application application) {
    }

    public void initOnActCreate(Application application) {
    }

    public void exitSDK(Application application) {
    }

    /**
     * 按消息把订单交给 PayHelper 的对应支付入口（auto 要先登录）。
     */
    public boolean sendMessage(Object object, int msg) {
        // Any non-null object that is not a PayOrder throws ClassCastException here, before the
        // message code is checked.
        PayOrder order = (PayOrder) object;
        switch (msg) {
            case MSG_WX_PAY:
                return PayHelper.doWxPay(order);
            case MSG_AB_PAY:
                return PayHelper.doAbPay(order);
            case MSG_AUTO_PAY:
                return PayHelper.doAutoPay(order);
            default:
                return false;
        }
    }

    public boolean doWxPay(PayOrder payOrder) {
        return false;
    }

    public boolean doAbPay(PayOrder payOrder) {
        return false;
    }

    public boolean doAutoPay(PayOrder payOrder) {
        return false;
    }

    /** Channels without an account are always ready to pay. */
    public boolean isLoggedIn() {
        return true;
    }

    public void showLogin() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
