/*
 * Routes payment work from the game to payment channels, kept in a map from channel name to
 * PayChannel that ChannelRegistry builds once. Lifecycle and activity events fan out to every
 * channel in the map. on_pay_channel turns a numeric pay type into a channel key and a message
 * code, wraps the order in a PayOrder with a fresh id, and hands it to sendMessage, which
 * delegates to that channel. doWxPay, doAbPay and doAutoPay call a fixed channel directly and
 * return false when it is not registered.
 */
package com.talvotra.carrotfantasy.paywork;

import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.talvotra.carrotfantasy.CarrotFantasy;
import com.talvotra.carrotfantasy.TraceLog;
import com.talvotra.carrotfantasy.paywork.channel.ChannelRegistry;

import java.util.HashMap;
import java.util.UUID;

/**
 * 这个类主要用于有关支付相关的操作。
 */
public class PayHelper {

    // 渠道信息Map HashMap<渠道名,渠道对象接口>
    private static HashMap<String, PayChannel> pay_channel_map =  ChannelRegistry.createChannelMap();

    /**
     * 在应用创建时初始化各支付渠道
     */
    public static boolean initSDKOnAppCreate(Application application)
    {
        // HashMap keys have no set order, so channels start in no fixed sequence. The log tag is
        // set before init so the channel's own init logs carry it.
        for (String channel_name: pay_channel_map.keySet()){
            final String tag = "-------payhelper("+channel_name+")----------";
            pay_channel_map.get(channel_name).setLogTag(tag);
            TraceLog.log(tag,"pay-initSDKOnAppCreate-start");
            pay_channel_map.get(channel_name).initOnAppCreate(application);
            TraceLog.log(tag,"pay-initSDKOnAppCreate-end");

        }
        return true;
    }



    /**
     * 在Activity创建时初始化各支付渠道
     */
    public static boolean initSDKOnActCreate(Application application){
        // Does the same pass as initSDKOnAppCreate, for activity creation, and channels again
        // receive the Application, not the Activity.
        for (String channel_name: pay_channel_map.keySet()){
            final String tag = "-------payhelper("+channel_name+")----------";
            pay_channel_map.get(channel_name).setLogTag(tag);
            TraceLog.log(tag,"paysdk-initSDKOnActCreate-start");
            pay_channel_map.get(channel_name).initOnActCreate(application);
            TraceLog.log(tag,"paysdk-initSDKOnActCreate-end");

        }
        return true;
    }

    /*
        exit接口
    */
    public static void exitSDK(final Application application) {
        // Asks every channel to exit, with no return value to report a failure.
        for (String channel_name: pay_channel_map.keySet()){
            pay_channel_map.get(channel_name).exitSDK(application);
        }
    }



    /*
        把消息交给对应的支付渠道
     */
    public static boolean sendMessage(String pay_name, Object object, int msg) {
        // An unknown channel name is logged, the message is dropped and false is returned.
        if(pay_channel_map.containsKey(pay_name))
        {
            return pay_channel_map.get(pay_name).sendMessage(object,msg);
        }
        Log.d("on_pay_channel", "pay_name: " + pay_name);
        return false;
    }

    public static boolean doWxPay(PayOrder payOrder) {
        if (pay_channel_map.containsKey("wx"))
        {
            // Calls the channel directly, skipping the message-code path that on_pay_channel uses.
            return pay_channel_map.get("wx").doWxPay(payOrder);
        }
        else
        {
            return false;
        }
    }
    public static boolean doAbPay(PayOrder payOrder){
        if(pay_channel_map.containsKey("ab")){
            return pay_channel_map.get("ab").doAbPay(payOrder);
        }
        else{
            return false;
        }
    }

    public static boolean doAutoPay(PayOrder payOrder){
        final String TAG = "----payhelper---";
        TraceLog.log(TAG,"doAutoPay");
        if(pay_channel_map.containsKey("auto")){
            PayChannel auto_channel = pay_channel_map.get("auto");
            // Without a login the order goes nowhere. The user sees a prompt to log in first, the
            // login screen opens and false comes back, and nothing here resumes the payment after
            // login.
            if (auto_channel.isLoggedIn()){
                return auto_channel.doAutoPay(payOrder);
            }
            else{
                CarrotFantasy.showMessage("请先登录，再进行支付");
                auto_channel.showLogin();
                return false;
            }
        }
        else{
            return false;
        }
    }

     /**
      * Every channel sees every result, whatever the request code, and true comes back whether or
      * not any channel handled it.
      */
     public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String channel_name: pay_channel_map.keySet()){
            pay_channel_map.get(channel_name).onActivityResult(requestCode,resultCode,data);
        }
        return true;
    }

    // 以下是各种生命周期回调
    public static boolean onRestart() {
        // Each lifecycle hook below forwards to all channels and returns true.
        for (String channel_name: pay_channel_map.keySet()){
            pay_channel_map.get(channel_name).onRestart();
        }
        return true;
    }

    public static boolean onStop() {
        for (String channel_name: pay_channel_map.keySet()){
            pay_channel_map.get(channel_name).onStop();
        }
        return true;
    }

    public static boolean onPause() {
        for (String channel_name: pay_channel_map.keySet()){
            pay_channel_map.get(channel_name).onPause();
        }
        return true;
    }

    public static boolean onNewIntent(Intent intent) {
        for (String channel_name: pay_channel_map.keySet()){
            pay_channel_map.get(channel_name).onNewIntent(intent);
        }
        return true;
    }

    public static boolean onStart() {
        for (String channel_name: pay_channel_map.keySet()){
            pay_channel_map.get(channel_name).onStart();
        }
        return true;
    }

    public static boolean onResume() {
        for (String channel_name: pay_channel_map.keySet()){
            pay_channel_map.get(channel_name).onResume();
        }
        return true;
    }

    public static boolean onDestroy() {
        for (String channel_name: pay_channel_map.keySet()){
            pay_channel_map.get(channel_name).onDestroy();
        }
        return true;
    }
    public native static boolean getPayDebugStateByPayName(String payName);

    public static void on_pay_channel(final int price, final String description, final int count, final String order_id, final int itemId,final int paytype) {
        int what=0;
        String channelName="";
        // Pay type 1 picks wx and 2 picks ab; any other value, such as 0 or 3, falls through to
        // the auto channel.
        if(paytype==1) {
            what=PayChannel.MSG_WX_PAY;
            channelName="wx";
        }
        else if(paytype==2) {
            what=PayChannel.MSG_AB_PAY;
            channelName="ab";
        }
        else {
            what=PayChannel.MSG_AUTO_PAY;
            channelName="auto";
        }

        final String TAG = "----payhelper---";
        TraceLog.log(TAG,channelName);
        // The Message only carries what and obj into sendMessage and is never posted to a Handler
        // here.
        Message message = new Message();
        message.what = what;
        Log.d("on_pay_channel", "payType: " + paytype);
        // A random UUID with its four dashes removed gives a 32-hex-digit id. This id is separate
        // from the game's order_id, which is also stored in the PayOrder.
        final String  real_order_id= UUID.randomUUID().toString().replaceAll("-","");
        message.obj = new PayOrder(real_order_id,price,description,count,order_id,itemId,paytype);
        // The result is discarded, so a missing channel only leaves a log line.
        sendMessage(channelName, message.obj, what);
    }
}
