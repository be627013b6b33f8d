/*
 * Waits 3000 ms, then sets up payment by the phone number type: one type posts message 29 to the
 * shared handler, one starts Egame payment, one does nothing, and any other reads an appid from
 * the JSON returned by getIappParams.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;

import com.talvotra.carrotfantasy.share.JsonValidator;

import org.json.JSONException;
import org.json.JSONObject;

 /*
* 解析支付参数，初始化支付。
* 
*/

final class PaymentInitTask implements Runnable {
	
	final GameMessageHandler owner ;
	
	PaymentInitTask(GameMessageHandler host) {
		owner = host ;
	}

	@Override
	public final void run() 
	{
		
		try {
			// An interrupt only prints its trace and setup continues at once.
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}		
		
		String numberType = shareHelper.getPhoneNumberType();
		if(numberType.equalsIgnoreCase("yidong"))
		{
			Message msg = new Message();
			msg.what = 29;
			CarrotFantasy.share.sendMessage(msg);
		}else if(numberType.equalsIgnoreCase("liantong"))
		{
		}else if(numberType.equalsIgnoreCase("dianxin"))
		{
			shareHelper.init_EgamePay();
		}else 
		{
			String params = shareHelper.getIappParams();
			// Null, empty or non-object parameters skip setup silently.
			if(params == null || params.equalsIgnoreCase("") || !JsonValidator.isJsonObject(params))
			{
			}else 
			{
				try {
					JSONObject jsonObject = new JSONObject(params);
					String appid = jsonObject.getString("appid");
					shareHelper.initFentenix(appid);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		}

	}
	
}
