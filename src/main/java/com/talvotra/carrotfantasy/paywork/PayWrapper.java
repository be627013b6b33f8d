/*
 * onPaySucceeded and onPayFailed are implemented in native code; the channels call them to report
 * each pay's outcome to the game.
 */
package com.talvotra.carrotfantasy.paywork;

/**
 * 支付 SDK 的封装。支付结果通过 native 方法交给游戏。
 */
public abstract class PayWrapper {

    public abstract boolean supportsPayType(PayParams params, boolean debug_state);

    public abstract boolean pay2(PayParams params, boolean debug_state);

    public abstract boolean queryOrder(PayParams params, boolean debug_state);

    public static native void onPaySucceeded(String order_id);

    public static native void onPayFailed(int code, String message);
}
