/*
 * Receives an "&"-joined key=value string from the launching intent, splits it into a map, and
 * relays each pair as a string extra to PayActivity, started with request code 200. When that
 * activity returns, its result code is copied to this activity's own result, along with the
 * signvalue and resultinfo extras for code 1001, and this activity finishes. A static flag shared
 * by all instances blocks a second launch until a result arrives. PayConnect.CALL_FLAG must equal
 * 2, or only an error dialog is shown.
 */
package com.fentenix.pay.api.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.fentenix.pay.api.android.statistics.AppInfo;
import com.fentenix.pay.api.android.statistics.ToolUtils;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.ui.DialogBuilder;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LogUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 只是用来作为跳转到真正的UI Activity(PayActivity)的功能
 */
public class PayProxyActivity extends Activity {
	/**
	 * Static, so it outlives any one instance: set when PayActivity is launched and cleared in
	 * onActivityResult, so an onCreate in between finishes at once.
	 */
	private static boolean started = false;
	/**
	 * Filled in onCreate and read by startIntent, so startIntent must run after parsing.
	 */
	private Map payParams;
	/**
	 * Intent extra key under which PayRequest.startPay passes the signed parameter string.
	 */
	public static final String KEY_PAY_URL = "pay_url";

	public PayProxyActivity() {
	}

	public void finish() {
		super.finish();
		LogUtils.log("PayProxyActivity", "finish()", "");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.log("PayProxyActivity", "onActivityResult()", "");
		
		// Cleared before requestCode is checked, so any returning result, even for another
		// request, allows a new launch.
		started = false;
		if (requestCode != 200) {
			return;
		} else {
			// Only code 1001 forwards the signvalue and resultinfo extras; every other code is
			// passed on without data.
			if (resultCode == 1001) {
				if (data != null) {
					String signValue = data.getStringExtra("signvalue");
					String resultInfo = data.getStringExtra("resultinfo");
					
					Intent payIntent = new Intent();
					payIntent.putExtra("signvalue", signValue);
					payIntent.putExtra("resultinfo", resultInfo);
					LogUtils.log("PayProxyActivity", "onActivityResult()", "signValue = "+signValue);
					LogUtils.log("PayProxyActivity", "onActivityResult()", "resultInfo = "+resultInfo);
					LogUtils.log("PayProxyActivity", "onActivityResult()", "Result = "+resultCode);
					this.setResult(1001, payIntent);
					finish();
				}else {
					// A 1001 result with no data intent is still reported as 1001, just without
					// extras.
					LogUtils.log("PayProxyActivity", "onActivityResult()", "Result = "+resultCode);
					this.setResult(1001);
					finish();
				}
				
			} else {
				LogUtils.log("PayProxyActivity", "onActivityResult()", "Result = "+resultCode);
				this.setResult(resultCode);
				finish();
			}
		}

	}

	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		LogUtils.log("PayProxyActivity", "onConfigurationChanged()", "");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any CALL_FLAG other than 2 shows a non-cancelable dialog: 1 picks the pay_warsid_error
		// text, every other value pay_init_error. No result is set on this path.
		if(PayConnect.CALL_FLAG != 2){
			int msg = ResourceHelper.getResourceId(this,"string", "pay_init_error");
			if(PayConnect.CALL_FLAG == 1){
				msg = ResourceHelper.getResourceId(this,"string", "pay_warsid_error");
			}
			(new DialogBuilder(this)).setMessage(msg).notCancelable().setListener(new ExitListener(this)).show();
			return;
		}
		LogUtils.log("PayProxyActivity", "onCreate()", "");
		LogUtils.log("PayProxyActivity", "onCreate()", "Service URL = http://paygate.example:8888/");

		if (!started){
			started = !started;
			Intent parent = getIntent();
			Map paramsMap = new HashMap();
			if (parent.hasExtra(KEY_PAY_URL)) {
				String payUrl = parent.getStringExtra(KEY_PAY_URL);
				if (payUrl != null && !"".equals(payUrl.trim())) {
					// Example: "a=1&b=2&c" gives {a=1, b=2}. "c" and "x=1=2" are dropped because
					// their split length is not 2, and "k=" splits to one element, so empty values
					// are lost too.
					String params[] = payUrl.split("&");
					int count = params.length;
					for (int index = 0; index < count; index++) {
						String param = params[index];
						if (param != "" && param != null) {
							String keyValue[] = param.split("=");
							if (keyValue.length == 2)
								paramsMap.put(keyValue[0], keyValue[1]);
						}
					}

				}
			}
			payParams = paramsMap;
			startIntent();
		}else {
			LogUtils.log("PayProxyActivity", "onCreate()", "Frequent operation");
			finish();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		LogUtils.log("PayProxyActivity", "onDestroy()", "");
	}

	/**
	 * Returns true for the back key, so pressing it does not finish this activity; other keys get
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		LogUtils.log("PayProxyActivity", "onPause()", "");
	}

	protected void onRestart() {
		super.onRestart();
		LogUtils.log("PayProxyActivity", "onRestart()", "");
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtils.log("PayProxyActivity", "onRestoreInstanceState()", "");
	}

	protected void onResume() {
		super.onResume();
		LogUtils.log("PayProxyActivity", "onResume()", "");
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtils.log("PayProxyActivity", "onSaveInstanceState()", "");
	}

	protected void onStart() {
		super.onStart();
		LogUtils.log("PayProxyActivity", "onStart()", "");
	}

	protected void onStop() {
		super.onStop();
		LogUtils.log("PayProxyActivity", "onStop()", "");
	}

	public void startIntent() {
		LogUtils.log("PayProxyActivity", "startIntent()", "");
		Intent payact = new Intent(this, PayActivity.class);
		Set paramsKey = payParams.keySet();
		String key;
		String value;
		// The putExtra call sits in the loop's update clause, so it runs after key and value are
		// read on each pass.
		for (Iterator iterator = paramsKey.iterator(); iterator.hasNext(); payact.putExtra(key, value)) {
			key = (String) iterator.next();
			value = (String) payParams.get(key);
			String content = "key: " + key + " value: " + value;
		}

		// If a non-empty "app_flag" entry is cached, its parsed appuseseq field is added as one
		// more extra.
		String appFlag = ToolUtils.readFileFromCache(this, "app_flag");
		if (!TextUtils.isEmpty(appFlag)) {
			AppInfo appInfos = new AppInfo();
			appInfos.parseJson(appFlag);
			String appuseseq = appInfos.appuseseq;
			payact.putExtra("appuseseq", appuseseq);
			String content = "key: appuseseq value: " + appuseseq;
		}
		// 200 is the only request code that onActivityResult acts on.
		startActivityForResult(payact, 200);
	}
}
