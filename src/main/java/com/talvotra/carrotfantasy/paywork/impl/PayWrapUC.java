/*
 * Connects the UC game SDK to the app's payment layer. createEventReceiver builds a receiver whose
 * handlers turn SDK callbacks for init, login, payment and exit into on-screen messages and
 * PayManager or PayWrapper calls. pay2 copies a PayParams into SDKParams and opens the SDK's pay
 * screen. Login state is not kept here; it lives in PayManager, and PayManager hears of SDK init
 * only when this receiver gets the init-success event.
 */
package com.talvotra.carrotfantasy.paywork.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.talvotra.carrotfantasy.CarrotFantasy;
import com.talvotra.carrotfantasy.paywork.PayManager;
import com.talvotra.carrotfantasy.paywork.PayParams;
import com.talvotra.carrotfantasy.paywork.PayWrapper;
import com.talvotra.carrotfantasy.shareHelper;

public class PayWrapUC extends PayWrapper 
{
	/**
	 * Each handler is tied to an SDK event by the number in its Subscribe annotation, so these
	 * numbers must match the event ids the SDK sends.
	 */
	public static SDKEventReceiver createEventReceiver() 
	{
        SDKEventReceiver mEventReceiver = new SDKEventReceiver()
        {
        	@Subscribe(event = 2)
        	private void onInitFailed(String msg) 
        	{
        		Log.d("------onInitFailed-------","msg===== "+msg);
        		CarrotFantasy.showMessage("初始化失败");
            }

            @Subscribe(event = 1)
            private void onInitSucc() 
            {
            	CarrotFantasy.showMessage("初始化成功");
            	PayManager.getInstance().onSdkInitialized();
            }

            @Subscribe(event = 5)
            private void onLoginFailed(String desc) {
            	CarrotFantasy.showMessage("用户登录失败");
            	Log.d("------onLoginFailed-------","desc===== "+desc);
            	// On login failure the logged-in flag is cleared first, then login is retried at
            	// once with the game instance. If the retry throws, only a stack trace is printed,
            	// so nothing else happens until another event arrives.
            	PayManager.getInstance().setLoggedIn(false);
            	try 
            	{
            		UCGameSdk.defaultSdk().login(CarrotFantasy.instance, null);
            	} 
            	catch (AliLackActivityException e) 
            	{
            		e.printStackTrace();
            	} 
            	catch (AliNotInitException e) 
            	{
            		e.printStackTrace();
            	}
            }

            @Subscribe(event = 4)
            private void onLoginSucc(final String sid) 
            {
            	// the session id is a credential, so only its presence is logged
            	Log.d("------onLoginSucc-------","sid===== "+(TextUtils.isEmpty(sid) ? "empty" : "***"));
            	// The message and setLoggedIn run on the UI thread. An empty sid still counts as
            	// logged in, only with a different message shown.
            	CarrotFantasy.instance.runOnUiThread(new Runnable() 
            	{
                    @Override
                    public void run() 
                    {
                    	if (TextUtils.isEmpty(sid)) 
                        {
                    		CarrotFantasy.showMessage("离线登录成功");
                        }
                    	else
                    	{
                    		CarrotFantasy.showMessage("用户登录成功");
                    	}            	
                    	PayManager.getInstance().setLoggedIn(true);
                    }
                });
            }
            
            @Subscribe(event = 8)
            private void onPayFail(String data) 
            {
            	Log.d("------onPayFail-------","data===== "+data);
            	CarrotFantasy.showMessage("支付失败");
            	// Failure is passed to PayWrapper with code 0 and the same text the user sees.
            	PayWrapper.onPayFailed(0, "支付失败");
            }
            
            @Subscribe(event = 7)
            private void onPaySucc(final Bundle data) 
            {
            	CarrotFantasy.showMessage("支付成功");
            	// Success is reported with an empty string, and only after that is the "result"
            	// entry "00" written into the SDK's bundle.
            	PayWrapper.onPaySucceeded("");
            	data.putString("result", "00");
            }
            
            @Subscribe(event = 15)
            private void onExit(String desc) 
            {
            	CarrotFantasy.showMessage("游戏即将退出");
            	// Exit is handed to shareHelper to end the game.
            	shareHelper.sdkExitGame();
            }
            
            @Subscribe(event = 16)
            private void onExitCanceled(String desc) 
            {
            	CarrotFantasy.showMessage("退出取消");
            }
        };
	    return mEventReceiver;
	}

	@Override
	public boolean supportsPayType(PayParams params, boolean debug_state) 
	{
		// Returns false for every PayParams, so this wrapper reports no pay type as supported.
		return false;
	}

	@Override
	public boolean pay2(final PayParams params, boolean debug_state) 
	{
	    // Product name, amount and order id come from params, the app name is fixed, and the
	    // notify URL and attach info are sent empty.
	    SDKParams sdkParams = new SDKParams();
	    sdkParams.put("app_name", "保卫萝卜");
	    sdkParams.put("product_name", params.getProductName());
	    sdkParams.put("order_amount", params.getOrderAmount());
	    sdkParams.put("notify_url", "");
	    sdkParams.put("attach_info", "");
	    //CP的订单号
	    sdkParams.put("cp_order_id", params.getOrderId());
	    
	    //启动充值界面
	    try 
	    {
	    	UCGameSdk.defaultSdk().pay(PayManager.getActivity(),sdkParams);
	    } 
	    catch (IllegalArgumentException e) 
	    {
	        e.printStackTrace();
	    } 
	    catch (AliLackActivityException e) 
	    {
	        e.printStackTrace();
	    }
	    catch (AliNotInitException e) 
	    {
	        e.printStackTrace();
	    }
		// Returns true whether or not the pay call threw one of the caught exceptions, which only
		// print a stack trace.
		return true;
	}

	@Override
	public boolean queryOrder(PayParams params, boolean debug_state) 
	{
		// Order queries are not handled here, and false is returned for any params.
		return false;
	}

}
