/*
 * Serves as the Java side of a game's bridge for sharing, downloads, ads, device queries and
 * carrier billing. Most public methods pack their arguments into a Message, with a what code and a
 * String array in obj, and post it to CarrotFantasy.share, so the real work runs later on that
 * handler's thread. Payment starts in onPay, which records the order in static fields and picks a
 * billing path from the SIM operator. Each path's callback reports back through the native bbs
 * method, and success also goes through onBuy. The static fields keep one order's data between
 * onPay and the callback that ends it, so two payments must not overlap.
 */
package com.talvotra.carrotfantasy;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.talvotra.carrotfantasy.util.cmUtil;
import com.talvotra.carrotfantasy.paywork.channel.AbChannel;
import com.fentenix.pay.api.android.PayConnect;
import com.talvotra.carrotfantasy.share.AuthPrefs;
import com.talvotra.carrotfantasy.share.CdkeyHelper;
import com.talvotra.carrotfantasy.share.JsonValidator;
import com.talvotra.carrotfantasy.share.NetworkChecker;
import com.talvotra.carrotfantasy.share.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.torsavik.AppLogger;
import com.umeng.analytics.MobclickAgent;
import com.unicom.dcLoader.Utils;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class shareHelper extends Handler {
	public final static int INIT_FINISH = 10000;
	public final static int BILL_FINISH = 10001;
	public final static int QUERY_FINISH = 10002;
	public final static int UNSUB_FINISH = 10003;
	  /**
	   * Holds "10000" until useType loads a value; useType saves "1" in place of that value.
	   */
	  public static String usePayType="10000";
	  /**
	   * Set to "yes" on entry to useType; its wait loop ends only once this reads "no".
	   */
	  public static String loading="10000";
	// set by the first Agreement of the process: a later one ends the game (sdkExitGame)
	public static boolean isShowAgreement = false;

	private static final int THUMB_SIZE = 150;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static final int type_cmcc = 11;
	private static final int type_cucc = 22;
	private static final int type_ctcc = 33;
	private static final int type_ipay = 44;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static IWXAPI api;
	private static String SHARE_PIC_FOLDER = "/CarrotFantasy/sharePic";
	/**
	 * Names the billing path of the order in progress for the purchase log; onPay sets it and
	 * onBuy puts it back to "default".
	 */
	static String use_Type = "default";
    static String orderName = "";
    static int count = 0;
    /**
     * Holds the order's price parsed from onPay's priceStr, kept as a float for the purchase log
     * and cast to int by goIappPay.
     */
    static float money = 0.0f;
    static DownloadService downLoadService;
    /**
     * Set by downAPKIntent from the given bytes just before the download service is started and
     * bound.
     */
    static String downUrl = null;

	/**
	 * Always builds SHARE_PIC_FOLDER under external storage. It returns true only when mkdirs
	 * creates the folder on this call, so a folder that already exists, or any exception, gives
	 * false.
	 */
	public static boolean buildPath(String path) {
		boolean status = false;
		try {
			File sdDir;
			String filePath = Environment.getExternalStorageDirectory().toString()
					+ SHARE_PIC_FOLDER;
			sdDir = new File(filePath);
			if (!sdDir.exists()) {
				status = sdDir.mkdirs();
			}
		} catch (Exception e) {
		}
		return status;
	}

	/**
	 * Compares the whole SIM operator code, case-insensitively, against fixed values. The three
	 * codes in the first group give type_cmcc and the single codes after it give type_cucc and
	 * type_ctcc. A null code or any other code falls to type_ipay, and onPay then chooses between
	 * its fallback paths.
	 */
	private static int getPhoneType() {
		TelephonyManager telephonyManager = (TelephonyManager) CarrotFantasy.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneType = telephonyManager.getSimOperator();
		if (null == phoneType) {
			return type_ipay;
		} else if (phoneType.equalsIgnoreCase("46000")
				|| phoneType.equalsIgnoreCase("46002")
				|| phoneType.equalsIgnoreCase("46007")) {
			return type_cmcc;
		} else if (phoneType.equalsIgnoreCase("46001")) {
			return type_cucc;
		} else if (phoneType.equalsIgnoreCase("46003")) {
			return type_ctcc;
		} else {
			return type_ipay;
		}
	}

	/**
	 * Unlike getPhoneType, matches only the prefix of the subscriber id, so a longer id that
	 * starts with a listed code still maps. A null id or no match returns "iapp".
	 */
	public static String getPhoneNumberType() {
		TelephonyManager telephonyManager = (TelephonyManager) CarrotFantasy.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneType = telephonyManager.getSubscriberId();
		if (null != phoneType) {
			if (phoneType.startsWith("46000") || phoneType.startsWith("46002")
					|| phoneType.startsWith("46007")) {
				return "yidong";
			} else if (phoneType.startsWith("46001")) {
				return "liantong";
			} else if (phoneType.startsWith("46003")) {
				return "dianxin";
			}
		}
		return "iapp";
	}

	/**
	 * Leaves shareText null if UTF-8 decoding fails, but the message is still sent. The path bytes
	 * are decoded with the platform default charset, not UTF-8.
	 */
	public static void shareToSina(final byte[] text, final byte[] pathTemp, boolean authorized) {
		String shareText = null;
		try {
			shareText = new String(text,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Written to a static field before the message is posted, so the dialog sees the flag when
		// the handler runs later.
		SinaShareDialog.authorized = authorized;
		String[] strArray = {shareText,new String(pathTemp)};
		Message message = new Message();
		message.obj = strArray;
		message.what = 0;
		CarrotFantasy.share.sendMessage(message);
		
	}

	public static void shareToTencent(final byte[] text, final byte[] pathTemp, boolean authorized) {
		String shareText = null;
		try {
			shareText = new String(text,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String[] strArray = {shareText,new String(pathTemp)};
		Message message = new Message();
		message.obj = strArray;
		message.what = 1;
		CarrotFantasy.share.sendMessage(message);
	}
	private static void initShow(String s){
		Toast.makeText(CarrotFantasy.instance,s,Toast.LENGTH_LONG).show();
	}
	/**
	 * Posts nothing when the image file is missing and shows its path in a toast. Any exception is
	 * swallowed, so a failed decode also posts nothing.
	 */
	public static void shareToWX(final byte[] text, final byte[] pathTemp, boolean authorized) {
		try {
			String path = null;
			String shareText = new String(text, "UTF-8");
			path = new String(pathTemp);

			File file = new File(path);
			if (!file.exists()) {
				Toast.makeText(CarrotFantasy.instance, "文件不存在 path = " + path,
						Toast.LENGTH_LONG).show();
			} else {
				// The order here is path then text, the reverse of the Sina and Tencent arrays.
				String[] strArray = { new String(pathTemp),shareText };
				Message message = new Message();
				message.obj = strArray;
				message.what = 36;
				CarrotFantasy.share.sendMessage(message);
			}

		} catch (Exception e) {

		}
	}
	/**
	 * Must run only after the WX API has been set up, since api is static and used here without a
	 * null check. A missing or unreadable file makes decodeFile return null, and the calls that
	 * follow then fail.
	 */
	public static void shareToWX_Go(String imgPath,String description){
		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = description;

		// The thumbnail is scaled before bmp.recycle(), because a recycled bitmap can no longer be
		// drawn from. The true passed to bmpToByteArray then releases the thumbnail.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		CarrotFantasy.wxApiVersion = api.getWXAppSupportAPI();
		// An installed API version above TIMELINE_SUPPORTED_VERSION sends to the timeline scene.
		// Any equal or lower version sends to a single chat.
		req.scene = CarrotFantasy.wxApiVersion > TIMELINE_SUPPORTED_VERSION ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	private static String buildTransaction(final String type) {
		// Builds a unique-ish tag by appending the current milliseconds, so type "img" with time T
		// gives "imgT". A null type gives just T.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Treats network type 1 as the only state that allows work to go on. Any other type is posted
	 * with what 12 and its value in arg1, and false is returned.
	 */
	private static boolean checkNet(){
		
		int networkType = NetworkChecker.getNetworkType(CarrotFantasy.instance);
		if(networkType != 1){
    			Message message = new Message();
    			message.what = 12;
    			message.arg1 = networkType;
    			CarrotFantasy.share.sendMessage(message);
    			return false;
		}else
			return true;
		
	}
	public static void downAPKIntent(final byte[] httpAdd){
		if(!checkNet())
			return;
		
		// The "isdown" flag stops a second download from starting. downAPKIntent itself does
		// nothing more than call AuthPrefs.saveDownloadFlag, so clearing this file through setsuc
		// also clears the flag.
		SharedPreferences mySharedPreferences =
				CarrotFantasy.instance.getSharedPreferences("com_talvotra_carrotfantasy_down", Context.MODE_APPEND);
		boolean isdown = mySharedPreferences.getBoolean("isdown", false);
		if(isdown)
			return;
		try {
			downUrl = new String(httpAdd,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Intent intent = new Intent(CarrotFantasy.instance,DownloadService.class);
		// The service is both started and bound, so it keeps running after the connection is
		// unbound.
		CarrotFantasy.instance.startService(intent);
        CarrotFantasy.instance.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        AuthPrefs.saveDownloadFlag(CarrotFantasy.instance,true);
        MobclickAgent.onEvent(CarrotFantasy.instance,"down_luobo");
        Message message = new Message();
		message.what = 13;
		CarrotFantasy.share.sendMessage(message);
	}
	private static ServiceConnection serviceConnection = new DownloadServiceConnection();

	/**
	 * Runs only on network type 1 and otherwise does nothing. If decoding fails, target is null,
	 * and url may be null too, yet the thread is still started.
	 */
	public static void downFile(final byte[] urlBytes, final byte[] targetBytes){
		if(NetworkChecker.getNetworkType(CarrotFantasy.instance) == 1){
			String url = null;
			String target;
			try {
				url = new String(urlBytes,"UTF-8");
				target = new String(targetBytes,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				target = null;
			}
			new FileDownloadThread(url, target).start();
		}
	}
	
	public static void feedback(){
		Message message = new Message();
		message.what = 21;
		CarrotFantasy.share.sendMessage(message);
	}
	/**
	 * Packs func as a decimal string with content into a two-element array for what 34.
	 */
	private static void order(int func,String content){
		Message message = new Message();
		message.what = 34;
		String[] str = new String[2];
		str[0] = func+"";
		str[1] = content;
		message.obj = str;
		CarrotFantasy.share.sendMessage(message);
	}
	
	/**
	 * Returns 1 or 0 in place of a boolean, taken from CarrotFantasy.wxRegistered.
	 */
	public static int regToWX(){
		if(CarrotFantasy.wxRegistered)
		return 1;
		else return 0;
	}

	public static void I9100_Game() {
		Message message = new Message();
		message.what = 14;
		CarrotFantasy.share.sendMessage(message);
	}

	/**
	 * Builds the what 22 array in this fixed order: tick count as a string, SID, ProperID, return
	 * url, order name, amount. The handler depends on each index.
	 */
	public static void TouchPay_pay(int tickCount_in,String SID,String ProperID,String Return_url,String orderName,String amount) {
		MobclickAgent.onEvent(CarrotFantasy.instance, "LIANHE_PAY", "GO_UI");
		Message message = new Message();
		message.what = 22;
		String[] str = new String[6];
		str[0] = tickCount_in+"";
		str[1] = SID;
		str[2] = ProperID;
		str[3] = Return_url;
		str[4] = orderName;
		str[5] = amount;
		message.obj = str;
		CarrotFantasy.share.sendMessage(message);
	}
	public static native String getIappParams();

	public static void mm_paying(String id){
	}

	public static void init_mmpay(String monkeyKing_in,String monkeyKingBack_in){
		Message message = new Message();
		message.what = 33;
		String[] str = new String[2];
		str[0] = monkeyKing_in;
		str[1] = monkeyKingBack_in;
		message.obj = str;
		CarrotFantasy.share.sendMessage(message);
	}
	public static void initFentenix(String platCode) {
		Message message = new Message();
		message.what = 30;
		message.obj = platCode;
		CarrotFantasy.share.sendMessage(message);
	}
	/**
	 * Records the order before picking a path: the name, the price as an integer (so a value like
	 * "6.5" throws NumberFormatException and nothing is dispatched), and the tick count that every
	 * callback reports to bbs. On an unmatched operator, mmpayint 1 still uses doBilling and any
	 * other value uses goFenteNix.
	 */
	public static void onPay(int tickCount_in, boolean isFinal, String ERROR_PAYCODE,String payDesc,String iapp_platCode, String iapp_cpparam,
			String payName,String priceStr,String edata,String iapp_payCode,String iapp_desc,int mmpayint) {
		shareHelper.orderName = payName;
		money = Integer.parseInt(priceStr);
		CarrotFantasy.tickCount = tickCount_in;
		// 11 ：移动支付， 22 ：联通支付， 33 ：电信支付， 44：爱贝支付
       switch (getPhoneType()) {
       case type_cmcc:
    	   use_Type = "cmcc_pay";
           doBilling(isFinal, ERROR_PAYCODE, payDesc);
           break;
       case type_cucc:
    	   use_Type = "cucc_pay";
           cucc_billing(iapp_cpparam);
   	       break;
       case type_ctcc:
    	   use_Type = "ctcc_pay";
           goEgamePay(edata);
   	       break;
       default:
    	   if(mmpayint == 1){
    		   use_Type = "cmcc_pay_daifu";
    		   doBilling(isFinal, ERROR_PAYCODE, payDesc);
    	   }else{
    		   use_Type = "iappy_pay";
    		   goFenteNix(iapp_payCode,iapp_desc);
    	   }
           break;
       }
	}
	/**
	 * Without network type 1 this always answers false and never asks CarrotFantasy.
	 */
	public static boolean isADOpen(String location) {
		if(NetworkChecker.getNetworkType(CarrotFantasy.instance) != 1)
		return false;
		
		return CarrotFantasy.isAdOpen(location);
	}

	public static void showAd(String loc) {
		Message message = new Message();
		message.what = 5;
		message.obj = loc;
		CarrotFantasy.share.sendMessage(message);
	}

	public static native void closeAD();

	public static native void resetGame();

	public static native void bbs(boolean result, int tickCount_in);
	
	public static native void snsGiveNest();
	
	public static void onNativeCrashed() {
		Log.e("CF_JNI_CRASH", "-------------------------onNativeCrashed()---------------------");
	}
	
	public static native String getCuccParams();
	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int versionCode(){
		PackageManager manager = CarrotFantasy.instance.getPackageManager();
        int code = 0;
		try {
			code = manager.getPackageInfo(CarrotFantasy.instance.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return code;
	}
	/**
	 * Returns null when str is not a JSON object or when the key is missing, since getString
	 * throws and the exception is caught.
	 */
	public static String getJSONValue(String str, String key){
		String result = null;
		if(JsonValidator.isJsonObject(str))
		try {
			JSONObject object = new JSONObject(str);
			result = object.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	public static int gettheme(){
		SharedPreferences mySharedPreferences =
	    		CarrotFantasy.instance.getSharedPreferences("com_talvotra_carrotfantasy_down", Context.MODE_APPEND);
		// Gives -1 when no theme has been stored.
		return  mySharedPreferences.getInt("theme",-1) ;
    	
	}
	
	public static String getAndroidId(){
		return StringUtils.getAndroidId(CarrotFantasy.instance);
	}
	public static boolean getsuc(){
		SharedPreferences mySharedPreferences =
	    		CarrotFantasy.instance.getSharedPreferences("com_talvotra_carrotfantasy_down", Context.MODE_APPEND);
		return mySharedPreferences.getBoolean("issuccess",false);
	}
	public static int getnumber(){
		SharedPreferences mySharedPreferences =
	    		CarrotFantasy.instance.getSharedPreferences("com_talvotra_carrotfantasy_down", Context.MODE_APPEND);
		return mySharedPreferences.getInt("number",0);
	}
	/**
	 * Clears every key in the "down" preferences file, not only "issuccess". After this, getsuc
	 * returns false, getnumber 0, gettheme -1, and the "isdown" check in downAPKIntent reads
	 * false.
	 */
	public static void setsuc(){
		SharedPreferences mySharedPreferences =
	    		CarrotFantasy.instance.getSharedPreferences("com_talvotra_carrotfantasy_down", Context.MODE_APPEND);
		
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * Opens the url only on network type 1. Parse errors and a missing viewer are swallowed
	 * without a message.
	 */
	public static void intentWebView(String url){// 打开网页
		if(NetworkChecker.getNetworkType(CarrotFantasy.instance) == 1){
		Uri uri;
		try {
		uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		CarrotFantasy.instance.startActivity(intent); 
		} catch (Exception e) {
		}
		
		}
		}

	/**
	 * Decides whether to use billing, once per day key: it returns false only when the pay type is
	 * "2". The saved key is the sum year+month+day, with a zero-based month, so month index 0 day
	 * 15 and month index 1 day 14 give the same key.
	 */
	public static  boolean useType() {
		loading="yes";
		boolean flag = true;
			Calendar c = Calendar.getInstance();
			int nYear = c.get(Calendar.YEAR);
			int nMonth = c.get(Calendar.MONTH);
			int nDay = c.get(Calendar.DAY_OF_MONTH);
			SharedPreferences mySharedPreferences =
		    		CarrotFantasy.instance.getSharedPreferences("com_talvotra_carrotfantasy_device", Context.MODE_APPEND);
			String time= mySharedPreferences.getString("cm_use_time","");
			// On a matching day key the cached type is loaded and the network request is skipped.
			if(!StringUtils.isEmpty(time)&&(time).equalsIgnoreCase(""+(nYear+nMonth+nDay))){
				loading="no";
				usePayType = AuthPrefs.loadCmUse(CarrotFantasy.instance);
			}else{
				time=""+(nYear+nMonth+nDay);
			if(NetworkChecker.getNetworkType(CarrotFantasy.instance) == 1){
			WeiboParameters wp = new WeiboParameters();
			wp.add("ver", 1);
			wp.add("time", c.getTimeInMillis());
			// The day key is saved only in this branch, once the request has been sent. Without
			// network, the next call tries again.
			AsyncWeiboRunner.request("http://api3.updates.example/get/?", wp, "GET", new PayTypeListener());
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("cm_use_time",time );
			editor.commit();
			}
			else
			{
				loading="no";
				usePayType = AuthPrefs.loadCmUse(CarrotFantasy.instance);
			}
			}
			// wait until the pay type has been loaded
			while(true){
				synchronized (usePayType) {
					if(loading.equalsIgnoreCase("no")){
						// The "10000" placeholder becomes "1" before saving, so the method then
						// returns true.
						if(usePayType.equalsIgnoreCase("10000")){
							usePayType = "1";
						}
						break;
					}else{
						if(usePayType.equalsIgnoreCase("10000")&&StringUtils.isEmpty(usePayType))
							try {
								usePayType.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
					}
				}
			}
			
			SharedPreferences.Editor editor = CarrotFantasy.instance.getSharedPreferences(
					"com_talvotra_carrotfantasy_device", Context.MODE_APPEND).edit();
			editor.putString("cm_use",usePayType);
			editor.commit();
			if(usePayType.equalsIgnoreCase("2"))
				flag = false;
			else
				flag = true;
			
		return flag;
	}
	public static String getImei(){
		return  StringUtils.getImei(CarrotFantasy.instance);
	}
	public static String getDEVICE_ID(){
		return  StringUtils.getDeviceId();
	}
	public static String getMac(){
		return StringUtils.getMac(CarrotFantasy.instance);
	}
	/**
	 * Reads the UMENG_CHANNEL entry from the application meta-data and returns null when the
	 * package lookup fails.
	 */
	public static String getChannelId(){
		String channelId = null;
		try {
			ApplicationInfo appInfo =CarrotFantasy.instance.getPackageManager().getApplicationInfo(
					CarrotFantasy.instance.getPackageName(), PackageManager.GET_META_DATA);
		if (appInfo != null) {
			Bundle metaData=appInfo.metaData;
			channelId = metaData.getString("UMENG_CHANNEL");
		}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	return 	channelId ;
	}
	/**
	 * Same lookup as getChannelId, but reads the EGAME_CHANNEL entry.
	 */
	public static String getEgameChannelId(){
		String channelId = null;
		try {
			ApplicationInfo appInfo =CarrotFantasy.instance.getPackageManager().getApplicationInfo(
					CarrotFantasy.instance.getPackageName(), PackageManager.GET_META_DATA);
		if (appInfo != null) {
			Bundle metaData=appInfo.metaData;
			channelId = metaData.getString("EGAME_CHANNEL");
		}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	return 	channelId ;
	}
	
	/**
	 * Takes the tick count when payment starts. The listener's result handling still reads
	 * CarrotFantasy.tickCount at callback time.
	 */
	public static void goCuccPay(String code){
		int CMCC_T= CarrotFantasy.tickCount;
		Utils.getInstances().pay(CarrotFantasy.instance,  code, new UnipayPayListener(CMCC_T));
	}
	public static final class UnipayPayListener implements Utils.UnipayPayResultListener {
		int payIndex=-1;
		public UnipayPayListener(int paytype) {
			payIndex=paytype;
		}

		/**
		 * Chooses by pPayType: 1 reports success, logs the event and calls onBuy. 2 and any
		 * unknown value report failure, and 3 reports cancel. None of the three resets the static
		 * order fields.
		 */
		@Override
		public final void PayResult(String pResult, int pPayType,
				int pProductPrice, String pChannelId) {
			switch (pPayType) {
			case 1:
				Toast.makeText(CarrotFantasy.instance, R.string.dianxin_succes, Toast.LENGTH_SHORT).show();
				bbs(true,CarrotFantasy.tickCount);
				MobclickAgent.onEvent(CarrotFantasy.instance,"WCDMA", "SUCCESS");
				onBuy();
				break;
			case 2:
				Toast.makeText(CarrotFantasy.instance, R.string.dianxin_fail, Toast.LENGTH_SHORT).show();
				bbs(false,CarrotFantasy.tickCount);
				break;
			case 3:
				Toast.makeText(CarrotFantasy.instance, R.string.dianxin_cancel,
						Toast.LENGTH_SHORT).show();
				bbs(false,CarrotFantasy.tickCount);
				break;
			default:
				Toast.makeText(CarrotFantasy.instance, R.string.dianxin_fail, Toast.LENGTH_SHORT).show();
				bbs(false,CarrotFantasy.tickCount);
				break;

			}

		}

	}

	/**
	 * Posts the pay code with what 18 for the handler, and logs the GO_UI event first.
	 */
	private static void cucc_billing(String payCode){//联通
		MobclickAgent.onEvent(CarrotFantasy.instance,"WCDMA", "GO_UI");
		Message message = new Message();
		message.what = 18;
		message.obj = payCode;
		CarrotFantasy.share.sendMessage(message);
	}

	/**
	 * Packs the numeric code as a string and the pay code in that order for what 16.
	 */
	public static void dianxin_Pay(int code,String payCode){//电信
		MobclickAgent.onEvent(CarrotFantasy.instance,"DIANXIN","GO_UI");
		Message message = new Message();
		message.what = 16;
		String[] str = new String[2];
		str[0] = code+"";
		str[1] = payCode;
		message.obj = str;
		CarrotFantasy.share.sendMessage(message);
	}
	/**
	 * Sent by onPay's last fallback. The handler receives [code, des] with what 15.
	 */
	public static void goFenteNix(String code,String des){
		MobclickAgent.onEvent(CarrotFantasy.instance,"IPAY","GO_UI");
		Message message = new Message();
		message.what = 15;
		String[] str = new String[2];
		str[0] = code;
		str[1] = des;
		message.obj = str;
		CarrotFantasy.share.sendMessage(message);
	}
	/**
	 * True only while a started pay waits for its result, so onIappResult can ignore results it
	 * did not ask for.
	 */
	static boolean iappPaying = false;
	// 爱贝支付：code 是商品编号（waresid），des 随订单交给支付；结果见 onIappResult
	public static void goIappPay(String code,String des){
		// A non-numeric code skips the start, and the failure is reported at once. The order id is
		// a random UUID with its hyphens removed, 32 hex characters, and the amount is money cast
		// to int.
		try {
			iappPaying = AbChannel.startIappPay(CarrotFantasy.instance, Integer.parseInt(code),
					UUID.randomUUID().toString().replaceAll("-", ""), (int) money, 1, des);
		} catch (NumberFormatException e) {
			iappPaying = false;
		}
		if(!iappPaying){
			bbs(false,CarrotFantasy.tickCount);
			Toast.makeText(CarrotFantasy.instance, R.string.dianxin_fail, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The flag is cleared before the result is handled, so a repeated result for the same request
	 * is ignored. A result that is RESULT_PAID but fails isPaid counts as a failure, and any other
	 * result counts as a cancel.
	 */
	static void onIappResult(int requestCode, int resultCode, Intent data){
		if(requestCode != AbChannel.REQUEST_PAY || !iappPaying)
			return;
		iappPaying = false;
		if(AbChannel.isPaid(resultCode, data)){
			bbs(true,CarrotFantasy.tickCount);
			Toast.makeText(CarrotFantasy.instance, R.string.dianxin_succes, Toast.LENGTH_SHORT).show();
			onBuy();
		}else if(resultCode == AbChannel.RESULT_PAID){
			bbs(false,CarrotFantasy.tickCount);
			Toast.makeText(CarrotFantasy.instance, R.string.dianxin_fail, Toast.LENGTH_SHORT).show();
		}else{
			bbs(false,CarrotFantasy.tickCount);
			Toast.makeText(CarrotFantasy.instance, R.string.dianxin_cancel, Toast.LENGTH_SHORT).show();
		}
	}
	public static void goEgamePay(String toolsAlias) {
		
		// The only parameter sent is toolsAlias, which comes from onPay's edata.
		Map<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", toolsAlias);
		EgamePay.pay(CarrotFantasy.instance, payParams,
				new EgamePayCallback());

	}

	private static final class EgamePayCallback implements EgamePayListener {

		@Override
		public void paySuccess(Map<String, String> params) {
			bbs(true,CarrotFantasy.tickCount);
			MobclickAgent.onEvent(CarrotFantasy.instance,"DIANXIN", "SUCCESS");
			Toast.makeText(CarrotFantasy.instance, R.string.dianxin_succes, Toast.LENGTH_SHORT).show();
			// setSystemUiVisibility exists only from API 11, hence the version gate. Any exception
			// is swallowed, so a missing window does not break the result handling.
			if (Integer.valueOf(Build.VERSION.SDK_INT) >= 11) {
				try {
					CarrotFantasy.instance.getWindow().getDecorView()
							.setSystemUiVisibility(5894);
				} catch (Exception e) {
				}
			}
			onBuy();
		};

		@Override
		public void payFailed(Map<String, String> params, int errorInt) {
			// Error code -207 is handled like a success, including onBuy, but only while the SIM
			// is ready. Every other failure is reported as failed.
			if(isCanUseSim()&&errorInt == -207){
				bbs(true,CarrotFantasy.tickCount);
				Toast.makeText(CarrotFantasy.instance, R.string.dianxin_succes, Toast.LENGTH_SHORT).show();
				onBuy();
			}else{
				bbs(false,CarrotFantasy.tickCount);
				Toast.makeText(CarrotFantasy.instance, R.string.dianxin_fail, Toast.LENGTH_SHORT).show();
			}

			if (Integer.valueOf(Build.VERSION.SDK_INT) >= 11) {
				try {
					CarrotFantasy.instance.getWindow().getDecorView()
							.setSystemUiVisibility(5894);
				} catch (Exception e) {
				}
			}
		};

		@Override
		public void payCancel(Map<String, String> params) {
			bbs(false,CarrotFantasy.tickCount);
			Toast.makeText(CarrotFantasy.instance, R.string.dianxin_cancel,
					Toast.LENGTH_SHORT).show();

			if (Integer.valueOf(Build.VERSION.SDK_INT) >= 11) {
				try {
					CarrotFantasy.instance.getWindow().getDecorView()
							.setSystemUiVisibility(5894);
				} catch (Exception e) {
				}
			}
		};
	}
	/**
	 * Both branches post what 19 with [message text, mode]. A mode above 1 picks the getcdkey
	 * string, and 1 or less picks rerequest.
	 */
	public static void showprog(int mode){
		if(mode > 1){
			Message message = new Message();
			message.what = 19;
			String[] str = new String[2];
			str[0] = CarrotFantasy.instance.getResources().getString(R.string.getcdkey);
			str[1] = mode+"";
			message.obj = str;
			CarrotFantasy.share.sendMessage(message);
		}
		else{
			Message message = new Message();
			message.what = 19;
			String[] str = new String[2];
			str[0] = CarrotFantasy.instance.getResources().getString(R.string.rerequest);
			str[1] = mode+"";
			message.obj = str;
			CarrotFantasy.share.sendMessage(message);
		}
	}
	public static void dismissprog(){
		Message message = new Message();
		message.what = 20;
		CarrotFantasy.share.sendMessage(message);
	}
	
	/**
	 * Returns null when CdkeyHelper throws WeiboException.
	 */
	public static String myHUDCdkey(String loginID,String loginkey,String apk_version){
		String result = null;
		try {
			result = CdkeyHelper.generate(loginID,loginkey,apk_version);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return  result;
	}
	
	
	/**
	 * Logs the purchase with the fields set by onPay and then resets them. A second success with
	 * no new onPay would therefore log "default", an empty name and 0.
	 */
	static void onBuy(){
		AppLogger.onBuy("@last",use_Type,orderName, 1, money);
		use_Type = "default";
		orderName = "";
		money = 0.0f;
	}
	
	
	/**
	 * Any exception counts as no usable SIM.
	 */
	public static boolean isCanUseSim() {   
	    try {   
	        TelephonyManager mTelephonyManager = (TelephonyManager) CarrotFantasy.instance.getSystemService(Context.TELEPHONY_SERVICE);   
	        return TelephonyManager.SIM_STATE_READY == mTelephonyManager.getSimState();   
	    } catch (Exception e) {   
	        e.printStackTrace();   
	    }   
	    return false;   
	}  
	
	// Ends the game: closes its screen, then the process
	public static void sdkExitGame() {
		if (CarrotFantasy.instance != null) {
			CarrotFantasy.instance.finish();
		}
		// Runs even when instance is null, so the process always ends here.
		System.exit(0);
	}

	public static void reset_Game() {
		Message message = new Message();
		message.what = 7;
		CarrotFantasy.share.sendMessage(message);
	}
	
	/**
	 * Starts from the current milliseconds and appends the digits of random doubles until it
	 * reaches at least length characters. The do-while always appends once, even for a short
	 * length. Example: a 30-character result with length 20 picks num in 0..9 and keeps characters
	 * num to num+19. If the result already has exactly length characters, it is returned as is.
	 */
	public static String getRandomString(int length){
		String result = Long.toString(System.currentTimeMillis());
		String digits;
		do {
			String randomStr = Double.toString(Math.random());
			digits = randomStr.substring(randomStr.lastIndexOf(".")+1, randomStr.length());
			result +=digits;
		} while (result.length() < length);
		    Random random = new Random();   
	    if(result.length() != length){
	    int num = random.nextInt(Math.abs(result.length()-length));
	    if(num+length <= result.length())
	    result = result.substring(num, num+length);
	    }  
		return result;
	}
	public static native String getMmParams();

	public static void init_mm(String id,String content){
		
	}
	public static void goInit_ipay(String id){
		PayConnect.init(id);
	}

	
	public static void init_EgamePay() {
		EgamePay.init(CarrotFantasy.instance);
	}
		
	public static void startPay(int type, int cmcc) {
	}
	
	/**
	 * Logs a CMCC event when the subscriber prefix maps to "yidong", and a CMCC_DAIFU event
	 * otherwise. That covers the calls from onPay's fallback path.
	 */
	public static void doBilling(boolean isSound, String payCode,String pDesc) {
		if(getPhoneNumberType().equalsIgnoreCase("yidong"))
		{
			MobclickAgent.onEvent(CarrotFantasy.instance,"CMCC","GO_UI_2");
		}else
		{
			MobclickAgent.onEvent(CarrotFantasy.instance,"CMCC_DAIFU","GO_UI_2");
		}
		
		// Runs before GameInterface.doBilling, so billing is prepared first.
		cmUtil.prepareBilling();
	
		boolean s = isCanUseSim();
		// The pay code must be an integer string, because the callback is built from its value.
		// Otherwise NumberFormatException is thrown before billing starts.
		int value = Integer.parseInt(payCode);
		
		GameInterface.doBilling(CarrotFantasy.instance, s, isSound, payCode, null, new PayCallback(value));
	}
	
}
