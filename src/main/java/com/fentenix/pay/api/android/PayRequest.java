/*
 * Collects payment parameters in a sorted map, validates them and builds an "&"-joined key=value
 * string ending in signvalue, which startPay hands to PayProxyActivity under request code 199. The
 * signature is made by joining six fields in a fixed order, passing the result through
 * DesProxy.encode, then encrypting it with a key and IV split out of the Base64-decoded private
 * key. isLegalSign decrypts a returned signature with the same key and checks that it starts with
 * the last order number built. desKey, desIv and exOrderNo are static, so they hold the values of
 * whichever call ran most recently.
 */
package com.fentenix.pay.api.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.fentenix.digest.FileDigest;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PayRequest {
	private static String desKey;
	private static String desIv;
	/**
	 * Written by genSignedUrlParamString and read by isLegalSign, so a check must follow building
	 * the matching request.
	 */
	private static String exOrderNo;
	private Map params;
	private Context context;
	
	public PayRequest(Context context) {
		// TreeMap keeps keys sorted, so the URL string lists parameters in key order, e.g. acid,
		// appid, exorderno, price, quantity, waresid.
		params = new TreeMap();
		this.context = context;
	}

	private static String signParams(Map params, String privKey) {
		StringBuilder sb = new StringBuilder();
		// "" + null yields "null", hence the case-insensitive check that turns a missing
		// cpprivateinfo into an empty string.
		String cpp = "" + params.get("cpprivateinfo");
		if (TextUtils.isEmpty(cpp) || cpp.equalsIgnoreCase("null"))
			cpp = "";
		// Example: waresid 5, no cpprivateinfo, exorderno A1, price 100, quantity 1 and appid X
		// give "5A11001X".
		sb.append(params.get("waresid")).append(cpp).append(params.get("exorderno"))
				.append(params.get("price")).append(params.get("quantity")).append(params.get("appid"));
		String after_sign = sb.toString();
		Log.e("PayRequest", "unsignValue: "+after_sign);
		String temp = DesProxy.encode(after_sign.trim());
		// Keys are loaded before encrypt because it reads the static desKey and desIv.
		loadKeys(privKey);
		String signValue = DesProxy.encrypt(temp, desKey, desIv);
		return signValue;
	}

	// 私钥为 Base64 编码的 "key+iv"
	private static void loadKeys(String keyText) {
		String keys = "";
		try {
			keys = Base64.decode(keyText);
		} catch (UnsupportedEncodingException e) {
			desKey = "";
			desIv = "";
		}
		// The decoded text must split on "+" into exactly a key and an IV. If decoding throws,
		// keys stays empty, which splits into one part and also leaves both empty.
		String ks[] = keys.split("\\+");
		if (ks.length != 2) {
			desKey = "";
			desIv = "";
		} else {
			desKey = ks[0];
			desIv = ks[1];
		}
	}
	  /**
	   * Returns FileDigest's result for the installed package file at sourceDir, or "" when the
	   * package lookup or the digest fails.
	   */
	  public static String getAcid(Context context)
	    {
	        PackageManager pm;
	        String packageName;
	        PackageInfo packageInfo;
	        String acid;
	        pm = context.getPackageManager();
	        packageName = context.getPackageName();
	        try
	        {
	            packageInfo = pm.getPackageInfo(packageName, 0);
	        }
	        catch (Exception e)
	        {
	            return "";
	        }
	        if (!TextUtils.isEmpty(packageName))
	        {
	        	File file = null;
	            acid = "";
	            try
	            {
	            	String content = "sourceDir: "+packageInfo.applicationInfo.sourceDir;
	                file = new File(packageInfo.applicationInfo.sourceDir);
	                acid = FileDigest.digest(file);
	            }
	            catch (Exception e)
	            {
	            	e.toString();
	            }
	            return acid;
	        } else
	        {
	            acid = "";
	        }
	        // Reached only when the package name is empty.
	        return "";
	    }

	public static boolean isLegalSign(String signValue, String privKey) {
		if (TextUtils.isEmpty(privKey)) {
			Log.e("PayRequest", "商品私钥为空，请检查!!");
			return false;
		}
		if (TextUtils.isEmpty(signValue)) {
			Log.e("PayRequest", "签名值为空，请检查!!");
			return false;
		}
		loadKeys(privKey);
		String value = DesProxy.decrypt(signValue, desKey, desIv);
		Log.e("PayRequest", " signValue: "+signValue);
		Log.e("PayRequest", "exOrderNo = "+exOrderNo);
		Log.e("PayRequest", "value = "+value);
		// The decrypted text must begin with the exOrderNo saved by the latest
		// genSignedUrlParamString call.
		return value.startsWith(exOrderNo);
	}

	public void addParam(String key, Object obj) {
		// Null keys are ignored, since TreeMap's natural ordering cannot compare a null key.
		if (key != null)
			params.put(key, obj);
	}

	public String genSignedUrlParamString(String privKey) {
		String exOrderNo = (String) params.get("exorderno");
		if (TextUtils.isEmpty(exOrderNo)) {
			Log.e("PayRequest", "外部订单号不能为空");
			return null;
		}
		if (exOrderNo.length() > 50) {
			Log.e("PayRequest", "外部订单号长度不能超过50位");
			return null;
		}
		if (exOrderNo.contains("=") || exOrderNo.contains("&")) {
			Log.e("PayRequest", "外部订单号不能包含=和&");
			return null;
		}
		String appId = (String) params.get("appid");
		// appid must be longer than 10 characters; exactly 10 is rejected.
		if (TextUtils.isEmpty(appId) || appId.length() <=10) {
			Log.e("PayRequest", "appid不能为空或长度不能小于10");
			return null;
		}
		int waresId;
		int price;
		int quantity;
		try {
			// A missing value fails unboxing with NullPointerException and a non-Integer fails the
			// cast with ClassCastException; both are caught as invalid input.
			waresId = (Integer) params.get("waresid");
			price = (Integer) params.get("price");
			quantity = (Integer) params.get("quantity");
		} catch (Exception e) {
			Log.e("PayRequest", "waresid、quantity、price只能是整型!");
			return null;
		}
		// Accepted ranges: quantity at least 1, price at least 0, waresid at least 1.
		if (quantity <= 0) {
			Log.e("PayRequest", "quantity不能小于1!");
			return null;
		}
		if (price < 0 || waresId <= 0) {
			Log.e("PayRequest", "price不能小于0、waresid不能小于等于0!");
			return null;
		}
		// acid is always put in the map, empty when no digest is found, so it appears in the URL
		// string even though signParams does not sign it.
		String acid = getAcid(context);
		if (!TextUtils.isEmpty(acid))
			params.put("acid", acid);
		else
			params.put("acid", "");
		StringBuilder urlParams = new StringBuilder();
		// Saved before the private key is checked, so a build that fails below still replaces the
		// stored order number.
		PayRequest.exOrderNo = exOrderNo;
		if (!TextUtils.isEmpty(privKey)) {
			String signvalue = signParams(params, privKey);
			String key;
			for (Iterator iterator = params.keySet().iterator();
				 iterator.hasNext(); urlParams.append(key).append("=").append("" + params.get(key)).append("&")){
				key = (String) iterator.next();
			}
			urlParams.append("signvalue=").append(signvalue);
		} else {
			Log.e("PayRequest", "商品私钥为空，请检查!!");
			return null;
		}
		return urlParams.toString();
	}

	public void startPay(Activity activity, String urlParams) {
		// A null or empty string, as returned by a failed build, starts nothing.
		if (!TextUtils.isEmpty(urlParams)) {
			Intent in = new Intent(activity, PayProxyActivity.class);
			in.putExtra(PayProxyActivity.KEY_PAY_URL, urlParams);
			// The caller's onActivityResult receives request code 199 with the result that
			// PayProxyActivity sets.
			activity.startActivityForResult(in, 199);
		}
	}
}
