/*
 * Connects the auto pay way to the UC game SDK. When the activity is created, it registers
 * PayWrapUC's event receiver and starts the SDK on the game activity. Login state comes from
 * PayManager. showLogin opens the SDK login and only logs when the activity is missing or the SDK
 * is not initialized. A pay becomes PayParams and goes to the PayWrapUC held here, together with
 * the debug state of the "auto" pay name.
 */
package com.talvotra.carrotfantasy.paywork.channel;

import android.app.Application;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.talvotra.carrotfantasy.TraceLog;
import com.talvotra.carrotfantasy.paywork.PayChannel;
import com.talvotra.carrotfantasy.paywork.PayHelper;
import com.talvotra.carrotfantasy.paywork.PayManager;
import com.talvotra.carrotfantasy.paywork.PayOrder;
import com.talvotra.carrotfantasy.paywork.PayParams;
import com.talvotra.carrotfantasy.paywork.impl.PayWrapUC;

/**
 * auto 渠道：UC 游戏 SDK（需登录），事件由 PayWrapUC 的接收器处理。
 */
public class AutoChannel extends PayChannel {
    private final PayWrapUC wrapper = new PayWrapUC();
    /**
     * The flag belongs to this channel object, so a second AutoChannel, such as one from a new
     * ChannelRegistry map, registers again.
     */
    private boolean receiverRegistered = false;

    @Override
    public void initOnActCreate(Application application) {
        // the receiver is registered once, however often the game's activity is created
        if (!receiverRegistered) {
            UCGameSdk.defaultSdk().registerSDKEventReceiver(PayWrapUC.createEventReceiver());
            receiverRegistered = true;
        }
        // Unlike the receiver registration, SDK initialization runs on every call.
        UCGameSdk.defaultSdk().initSdk(PayManager.getActivity(), new SDKParams());
    }

    @Override
    public boolean isLoggedIn() {
        return PayManager.getInstance().isLoggedIn();
    }

    @Override
    public void showLogin() {
        try {
            UCGameSdk.defaultSdk().login(PayManager.getActivity(), null);
        } catch (AliLackActivityException e) {
            TraceLog.log(logTag, "login: " + e);
        } catch (AliNotInitException e) {
            TraceLog.log(logTag, "login: " + e);
        }
    }

    @Override
    public boolean doAutoPay(PayOrder payOrder) {
        // For example, a price of 600 reaches the SDK as the amount "600", with real_order_id as
        // the order id.
        PayParams params = new PayParams(payOrder.description, String.valueOf(payOrder.price), payOrder.real_order_id);
        // The return value of pay2 is returned unchanged; no failure callback is sent from here.
        return wrapper.pay2(params, PayHelper.getPayDebugStateByPayName("auto"));
    }
}
