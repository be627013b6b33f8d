/*
 * Main game activity that hosts the native Cocos2d-x game and gathers the Java-side services it
 * needs: billing setup, Umeng analytics, update checks and interstitial ads driven by online
 * config, WeChat registration, and a first-run copy of bundled user data. onCreate stores the
 * activity in the static instance and context fields, which every static helper here reads, so
 * those helpers can only run after onCreate. Ad state flows from initAds, which sets the open
 * flags and preloads ads, to showAd, which checks the slot through isAdOpen and records the chosen
 * ad in currentAd and currentAdId. Lifecycle callbacks forward session events and activity results
 * to the analytics, payment and share helpers.
 */
package com.talvotra.carrotfantasy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.domob.android.ads.DomobInterstitialAd;

import com.talvotra.carrotfantasy.share.AuthPrefs;
import com.talvotra.carrotfantasy.share.Md5Hasher;
import com.talvotra.carrotfantasy.share.NetworkChecker;
import com.talvotra.carrotfantasy.share.StringUtils;
import com.talvotra.carrotfantasy.util.cmUtil;
import com.talvotra.carrotfantasy.paywork.PayHelper;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torsavik.AppLogger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class CarrotFantasy extends Cocos2dxActivity {
		
	/**
	 * Set in onCreate; the static helpers below dereference it, so calling them before then throws
	 * a NullPointerException.
	 */
	public static CarrotFantasy instance = null;
	public static Context context = null;
	public static boolean wxRegistered = false;
	static SinaShareDialog sinaDialog;
	static TencentShareDialog tencentDialog;
	static AlertDialog alertDialog;
	static ProgressDialog progressDialog;
	
	static DomobInterstitialAd mainAd;
	static DomobInterstitialAd themeAd;
	static DomobInterstitialAd stageAd;
	
	/**
	 * Per-slot switches set by initAds from online config. They are false until then, and showAd
	 * shows nothing for a slot whose flag is false.
	 */
	static boolean mainAdOpen = false;
	static boolean themeAdOpen = false;
	static boolean stageAdOpen = false;

	private static String pendingText = "";

	static int tickCount;
	static int wxApiVersion;

	static {
		// Loads the native game library when the class is first initialized, before any native
		// method can be called.
		System.loadLibrary("game");
	}

	static umHelper resetHandler = new ResetHandler();
	public static shareHelper share = new GameMessageHandler();

	static DialogInterface.OnClickListener resetConfirmListener = new ResetConfirmClickListener();		

	static String adClickEvent = "DM_CLICK";
	static String adShowEvent = "DM_SHOW";
	static String adCloseEvent = "DM_CLOSE";
	
	/**
	 * Set by showAd to the ad object and placement id of the slot being shown.
	 */
	static DomobInterstitialAd currentAd = null;
	static String currentAdId = "unkown";
	
	/**
	 * Builds the number by weighting each character's digit value by a power of ten. For example,
	 * "123" gives 1*100 + 2*10 + 3*1 = 123, and an empty string gives 0.
	 */
	public static int parseInt(String src) {
		char[] t = src.toCharArray();
		int ret = 0;
		for (int i = 0; i < t.length; i++) {
			ret += (t[i] - '0') * (int) Math.pow(10, t.length - (i + 1));
		}
		return ret;
	}
	
	/**
	 * Reads the app name, provider and service phone from resources, runs the three cmUtil steps
	 * in order, then initializes the billing SDK with these values; instance must already be set.
	 */
	public static void initGameInterface() {
		//初始化计费SDK
		String appName = instance.getResources().getString(R.string.app_name);
		String provider = instance.getResources().getString(R.string.provider);
		String serviceTel = instance.getResources().getString(R.string.serviceTel);
		cmUtil.prepare();
		cmUtil.init();
		cmUtil.configure();
		GameInterface.initializeApp(instance, appName, provider, serviceTel, null, null);
	}

	// Shows a short message on the game screen; callable from any thread
	public static void showMessage(final String message) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// Reports an interstitial ad event under the ad's slot name
	static void reportAdEvent(String adId, String event) {
		// Placement ids other than the three known ones are reported under this default name.
		String adName = "unkown";
		if (adId.equals("YOUR_DOMOB_MAIN_PLACEMENT_ID")) {
			adName = "Main";
		} else if (adId.equals("YOUR_DOMOB_THEME_PLACEMENT_ID")) {
			adName = "Theme";
		} else if (adId.equals("YOUR_DOMOB_STAGE_PLACEMENT_ID")) {
			adName = "Stage";
		}
		MobclickAgent.onEvent(instance, event, adName);
		// The same event is also logged with the slot name and event joined by a slash, for
		// example Main/DM_SHOW.
		AppLogger.onEvent("@last", adName + "/" + event, -1);
	}
	
	/**
	 * Maps the three numeric slot ids to their switches by exact string match; any other id counts
	 * as closed.
	 */
	public static boolean isAdOpen(String slotId) {
		if (slotId.equals("40935")) {
			return mainAdOpen;
		} else if (slotId.equals("40936")) {
			return themeAdOpen;
		} else if (slotId.equals("40937")) {
			return stageAdOpen;
		}
		return false;
	}

	// Reads the online ad switches and preloads the enabled interstitials,
	// unless the current channel is not listed in the channel filter
	static void initAds() {
		// Requires a network type above zero; without it no switches are read and no ad is
		// created.
		if (NetworkChecker.getNetworkType(instance) > 0) {
			String channelFilter = MobclickAgent.getConfigParams(instance, "AD_CHANNEL_FILTER");
			String channelId = shareHelper.getChannelId();
			if (!StringUtils.isEmpty(channelFilter) && !StringUtils.isEmpty(channelId)
					&& channelFilter.contains(channelId)) {
				String adConfig = MobclickAgent.getConfigParams(instance, "AD_OPEN_2.0");
				try {
					// Only the Main, Theme and Stage keys are read. A value of open in any case
					// turns that slot on and any other value turns it off. For example,
					// {"Main":"OPEN","Theme":"no"} opens Main, closes Theme and leaves Stage
					// unchanged.
					JSONObject json = new JSONObject(adConfig);
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						String value = json.optString(key);
						if (key.equals("Main")) {
							mainAdOpen = value.equalsIgnoreCase("open");
						} else if (key.equals("Theme")) {
							themeAdOpen = value.equalsIgnoreCase("open");
						} else if (key.equals("Stage")) {
							stageAdOpen = value.equalsIgnoreCase("open");
						}
					}
				} catch (JSONException e) {
					// On malformed JSON, flags set before the error keep their values and the
					// preloading below still runs.
					e.printStackTrace();
				}
				// Each enabled slot gets a 300x250 ad object that starts loading now, for showAd
				// to display later.
				if (mainAdOpen) {
					mainAd = new DomobInterstitialAd(instance, "YOUR_DOMOB_PUBLISHER_ID",
							"YOUR_DOMOB_MAIN_PLACEMENT_ID", "300x250");
					mainAd.loadInterstitialAd();
				}
				if (themeAdOpen) {
					themeAd = new DomobInterstitialAd(instance, "YOUR_DOMOB_PUBLISHER_ID",
							"YOUR_DOMOB_THEME_PLACEMENT_ID", "300x250");
					themeAd.loadInterstitialAd();
				}
				if (stageAdOpen) {
					stageAd = new DomobInterstitialAd(instance, "YOUR_DOMOB_PUBLISHER_ID",
							"YOUR_DOMOB_STAGE_PLACEMENT_ID", "300x250");
					stageAd.loadInterstitialAd();
				}
			}
		}
	}

	// Shows the interstitial for the given slot if it is switched on
	static void showAd(String slotId) {
		if (!StringUtils.isEmpty(slotId) && isAdOpen(slotId)) {
			// The slot id selects which preloaded ad and placement id become current;
			// equalsIgnoreCase accepts the same ids that isAdOpen matched.
			if (slotId.equalsIgnoreCase("40935")) {
				currentAd = mainAd;
				currentAdId = "YOUR_DOMOB_MAIN_PLACEMENT_ID";
			} else if (slotId.equalsIgnoreCase("40936")) {
				currentAd = themeAd;
				currentAdId = "YOUR_DOMOB_THEME_PLACEMENT_ID";
			} else if (slotId.equalsIgnoreCase("40937")) {
				currentAd = stageAd;
				currentAdId = "YOUR_DOMOB_STAGE_PLACEMENT_ID";
			}
			// Skips slots whose ad object was never created.
			if (currentAd != null) {
				// If the preloaded ad is not ready, a new load is started and readiness is checked
				// once more right away.
				if (currentAd.isInterstitialAdReady()) {
					currentAd.showInterstitialAd(instance);
				} else {
					currentAd.loadInterstitialAd();
					if (currentAd.isInterstitialAdReady()) {
						currentAd.showInterstitialAd(instance);
					}
				}
				// A new listener is attached after each show attempt.
				currentAd.setInterstitialAdListener(new InterstitialAdListener());
			}
		}
	}
	
	/**
	 * Copies the bundled UserData.dat asset into the app data directory in 1 KB chunks,
	 * overwriting any existing file. Both streams are closed by try-with-resources, and an
	 * IOException is only printed.
	 */
	static void copyUserData() {
		String pathCopy = instance.getApplicationInfo().dataDir
				+ "/UserData.dat";
		File file = new File(pathCopy);
		try (InputStream is = instance.getResources().getAssets()
					.open("UserData.dat");
				FileOutputStream fos = new FileOutputStream(file)) {

			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards every activity result first to the payment helper, then to the share helper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PayHelper.onActivityResult(requestCode, resultCode, data);
		shareHelper.onIappResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added to the window, so the window
		// setup comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Sensor landscape lets the game rotate between both landscape directions; the constant
		// exists only from Gingerbread on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		super.onCreate(savedInstanceState);
		// instance and context are set here, before any of the helpers below that read them.
		instance = this;
		context = getApplicationContext();
		PayHelper.initSDKOnActCreate(getApplication());
		AppLogger.init(this);
		AppLogger.initCrashReport();
		// Sessions resumed within 10 seconds (1000 * 10 ms) count as the same analytics session.
		MobclickAgent.setSessionContinueMillis(1000 * 10);
		MobclickAgent.updateOnlineConfig(instance);
		{
			// Queues message 28 on the share handler; it is handled later on that handler's
			// thread, not inline.
			Message msg = new Message();
			msg.what = 28;
			CarrotFantasy.share.sendMessage(msg);
		}

		String onlyWifiConfig = MobclickAgent.getConfigParams(instance, "UpdateOnlyWifi");
		String timeIntConfig = MobclickAgent.getConfigParams(instance, "UpdateTimeInterval");
		String silentConfig = MobclickAgent.getConfigParams(instance, "UpdateSilent");

		// An UpdateOnlyWifi value of 0 restricts updates to Wi-Fi; any other number, or a missing
		// value, allows any network.
		if (!StringUtils.isEmpty(onlyWifiConfig)) {
			if (CarrotFantasy.parseInt(onlyWifiConfig) == 0) {
				UmengUpdateAgent.setUpdateOnlyWifi(true);
			} else {
				UmengUpdateAgent.setUpdateOnlyWifi(false);
			}
		} else {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
		}
		// An UpdateSilent value of 1 starts a silent update check and any other number a normal
		// one; with no value, no check is started.
		if (!StringUtils.isEmpty(silentConfig)) {
			if (CarrotFantasy.parseInt(silentConfig) == 1) {
				UmengUpdateAgent.silentUpdate(instance);
			} else {
				UmengUpdateAgent.update(instance);
			}
		}
		{
			Message msg = new Message();
			msg.what = 17;
			CarrotFantasy.share.sendMessage(msg);
		}
		
		String devid = MobclickAgent.getConfigParams(instance, "Deviceid");
		// Device identifier tracking runs only when the online Deviceid switch reads open, in any
		// case.
		if (devid.equalsIgnoreCase("open")) {
			String origPhone = StringUtils.getPhone(instance);
			String origAndroidId = StringUtils.getAndroidId(instance);
			String origMac = StringUtils.getMac(instance);
			String origDeviceId = StringUtils.getDeviceId();
			// diff counts how many of the four identifiers no longer match their stored MD5 hash;
			// an identifier with no stored hash adds nothing.
			int diff = 0;
			if (StringUtils.isEmpty(origPhone)) {
				MobclickAgent.onEvent(instance, "2_0_UUID", "EMPTY_" + Build.DEVICE);
			}
			String prevPhone = AuthPrefs.loadPhone(instance);
			if (!StringUtils.isEmpty(prevPhone)) {
				// Stored values are MD5 hex strings, so the current value is hashed before the
				// case-insensitive compare, which leads to a DIFF or SAME event.
				if (!prevPhone.equalsIgnoreCase(Md5Hasher.md5Hex(origPhone))) {
					diff++;
					MobclickAgent.onEvent(instance, "2_0_UUID", "DIFF_" + Build.DEVICE);
				} else {
					MobclickAgent.onEvent(instance, "2_0_UUID", "SAME");
				}
			}

			if (StringUtils.isEmpty(origAndroidId)) {
				MobclickAgent.onEvent(instance, "2_0_ADID", "EMPTY_" + Build.DEVICE);
			} else if (origAndroidId.equalsIgnoreCase("9774d56d682e549c")) {
				MobclickAgent.onEvent(instance, "2_0_ADID", "9774d56d682e549c" + Build.DEVICE);
			}
			String prevAndroidId = AuthPrefs.loadAndroidId(instance);
			if (!StringUtils.isEmpty(prevAndroidId)) {
				if (!prevAndroidId
						.equalsIgnoreCase(Md5Hasher.md5Hex(origAndroidId))) {
					diff++;
					MobclickAgent.onEvent(instance, "2_0_ADID", "DIFF_" + Build.DEVICE);
				} else {
					MobclickAgent.onEvent(instance, "2_0_ADID", "SAME");
				}
			}

			if (StringUtils.isEmpty(origMac)) {
				MobclickAgent.onEvent(instance, "2_0_MAC", "EMPTY_" + Build.DEVICE);
			}
			String prevMac = AuthPrefs.loadMac(instance);
			if (!StringUtils.isEmpty(prevMac)) {
				if (!prevMac.equalsIgnoreCase(Md5Hasher.md5Hex(origMac))) {
					diff++;
					MobclickAgent.onEvent(instance, "2_0_MAC", "DIFF" + Build.DEVICE);
				} else {
					MobclickAgent.onEvent(instance, "2_0_MAC", "SAME");
				}
			}

			if (StringUtils.isEmpty(origDeviceId)) {
				MobclickAgent.onEvent(instance, "2_0_DEVICE_ID", "EMPTY_" + Build.DEVICE);
			}
			String prevDeviceId = AuthPrefs.loadDeviceId(instance);
			if (!StringUtils.isEmpty(prevDeviceId)) {
				if (!prevDeviceId.equalsIgnoreCase(Md5Hasher
						.md5Hex(origDeviceId))) {
					diff++;
					MobclickAgent.onEvent(instance, "2_0_DEVICE_ID", "DIFF_" + Build.DEVICE);
				} else {
					MobclickAgent.onEvent(instance, "2_0_DEVICE_ID", "SAME");
				}
			}

			// When all four identifiers differ from their stored hashes, a separate event carrying
			// the device name is raised.
			if (diff == 4) {
				MobclickAgent.onEvent(instance, "2_0_58DEVICE", Build.DEVICE);

			}

			// Hashes of all four current values are saved together in one commit, after all the
			// comparisons above have run.
			String phoneHash = Md5Hasher.md5Hex(origPhone);
			String androidIdHash = Md5Hasher.md5Hex(origAndroidId);
			String macHash = Md5Hasher.md5Hex(origMac);
			String deviceIdHash = Md5Hasher.md5Hex(origDeviceId);
			SharedPreferences.Editor deviceEditor = instance.getSharedPreferences(
					"com_talvotra_carrotfantasy_device", Context.MODE_APPEND).edit();
			deviceEditor.putString("phone", phoneHash);
			deviceEditor.putString("android_id", androidIdHash);
			deviceEditor.putString("mac", macHash);
			deviceEditor.putString("device_id", deviceIdHash);
			deviceEditor.commit();
		}

		SharedPreferences preferences = getSharedPreferences(
				"com_talvotra_carrotfantasy_usercopy", MODE_APPEND);
		boolean userDataCopied = preferences.getBoolean("usercopy", false);
		// The copy runs only on first start. The flag is set once copyUserData returns, even if
		// the copy hit an error, because that method catches its own IOException.
		if (!userDataCopied) {
			copyUserData();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("usercopy", true);
			editor.commit();
		}	
		
    	// Creates the WeChat API object for the app id and registers it; wxRegistered records
    	// whether registration succeeded.
    	shareHelper.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    	wxRegistered = shareHelper.api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume mirror each other, so both analytics libraries get matching session end
		// and start calls.
		AppLogger.onEnd();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.onStart();
		MobclickAgent.onResume(this);
	}
}
