/*
 * Shows a full-screen dialog that posts text, optionally with a picture, to Weibo through the
 * Weibo Android SDK, with an @-mention picker and an optional follow of a fixed account. onCreate
 * wires the views and loads the stored token. With a valid token it asks the SDK for the user id;
 * otherwise it posts what 101 to shareHandler. Sending goes through tryStartUpload, which opens a
 * ShareProgressDialog (and its timeout timer) and then starts an UploadTask thread. SDK results
 * arrive on listener callbacks and are mostly turned into Message objects for shareHandler or
 * atListHandler. picturePath and shareText must be set before the first show, because onCreate
 * reads them.
 */
package com.talvotra.carrotfantasy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.carrotfantasy.share.BitmapLoader;
import com.talvotra.carrotfantasy.share.JsonValidator;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.SearchAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.Utility;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class SinaShareDialog extends AlertDialog {
	/**
	 * Static, so every instance and every inner listener shares one token. onCreate,
	 * OpenAtFriendsListener and WeiboAuthCallback.onComplete each replace it, reloading from
	 * AuthPrefs or building it from an auth result.
	 */
	public static Oauth2AccessToken  accessToken;//微博accessToken
	public static boolean		authorized		= false;

	// 关注对象的微博用户ID
	public static String		followUserId		= "1000000000";
	// 关注对象的微博用户名
	public static String		followUserName		= "ExampleOfficialAccount";

	EditText					contentEdit;// コンテンツEditText
	private ImageView			screenThumbView;// 写真表示コントロール
	private ImageView			atFriendsButton;// @好友按钮
	/**
	 * Limit in counted units, after the weighted length has been halved and rounded up.
	 * tryStartUpload compares wordCount against it and refuses to upload when wordCount is larger.
	 */
	private final int			maxWordCount		= 140;// 最大入力可能文字数

	private Button              closeButton;//共有キャンセルボタン
	private Button              attentionButton;//ファン登録ボタン
	TextView					userNameView;//userName UI
	private ImageView			atBackButton;//at friendsの背景

	EditText					seekText;//at friendsの検索Edittext

	ListView					seekList;//検索リスト表示
	/**
	 * Read by UploadTask once the network check passes: when true it posts msgFollow.
	 * AttentionToggleListener flips it and swaps the button background to match.
	 */
	private boolean				attentionEnabled		= true;//ファン登録フラグ

	UploadTask					uploadTask		= null;
	/**
	 * Shared re-entry guard for DismissListener and SuccessConfirmListener. It is set just before
	 * their action and cleared right after, so a nested click during that action is ignored.
	 */
	public boolean				isClicking		= false;
	Weibo						weibo;

	Dialog						successDialog;
	RelativeLayout				shareLayout;
	RelativeLayout				atFriendLayout;
	RelativeLayout				editArea;
	RelativeLayout				editTextArea;
	// 微博content
	RelativeLayout.LayoutParams	editAreaParams;
	ShareProgressDialog			progressDialog;


	/**
	 * Holds the timer created by ShareProgressDialog. tryStartUpload cancels any earlier one
	 * before a new upload starts, so a stale timeout task from a previous attempt cannot fire.
	 */
	Timer						timeoutTimer;

	/**
	 * Counted units of the current text: the weighted length halved and rounded up. For example, a
	 * weighted length of 7 gives 4.
	 */
	int							wordCount;					// 当前已输入的文字数

	/**
	 * The msg... constants are Message.what codes for shareHandler. Some methods also send the
	 * literal codes 100, 101 and 102 to the same handler.
	 */
	private final int			msgSuccessConfirmed		= 4098;
	private final int			msgUserName		= 4099;
	private final int			msgEmptyContent		= 4100;
	private final int			msgEmptyToken		= 4101;
	private final int			msgCancel		= 4102;
	private final int			msgTimeout		= 4103;
	// アップロード完了
	private final int			msgUploadComplete		= 4105;
	private final int			msgUploadFail		= 4113;
	private final int			msgNetworkError		= 4114;
	// 文字数超過
	private final int			msgTooLong		= 4116;
	private final int			msgFollow		= 4121;

	// 文字カウント提示表示
	TextView remainingCountView;
	private Button sendButton;

	//アカウント切替ボタン
	private Button		 		switchAccountButton;

	// アップロードタイムアウト処理
	private final int			uploadTimeoutMs		= 300000;

	/**
	 * Set to true by markCancelled; nothing in this class clears it again.
	 */
	boolean						finished		= false;

	// 共有する写真ファイルパス
	String						picturePath		= null;

	String						shareText		= null;

	private Dialog 				photoDialog;
	private Bitmap  			photoBitmap;
	private Bitmap  			scaledPhotoBitmap;

	// 联想搜索
	private final int			atSearchCount		= 50;
	// 搜索用
	String						keyword;
	/**
	 * Keyword that the running AtSearchTask searched for. After the search call, it is compared
	 * with keyword to detect typing during the search.
	 */
	String						lastKeyword;
	/**
	 * True while an AtSearchTask is inside its search call. Any task started meanwhile returns at
	 * once without searching.
	 */
	private boolean				searching		= false;
	int							counter		= 0;
	/**
	 * what code posted to atListHandler when AtLoadTask has prepared a new atAdapter.
	 */
	private final int			msgAtListLoaded		= 3;

	/**
	 * Single-element array backing the list while a keyword is typed. Element 0 holds "@" +
	 * keyword, or "" when cleared.
	 */
	String[]					to;
	/**
	 * Rows after the first in AtListAdapter. It must be non-null before that adapter is asked for
	 * its count.
	 */
	String[]					searchResults;

	/**
	 * Names from the @-history cache. It starts as one empty string so the list shows a blank row
	 * before the cache loads.
	 */
	String[]					cachedUsers		= { "" };
	ArrayAdapter<String>		atAdapter;
	/**
	 * History file store, keyed by a user id string. onCreate keys it with the uid field, and
	 * onUidReceived replaces it once the real id is known.
	 */
	com.talvotra.carrotfantasy.share.QueueFileStore		qfStore;
	private Button				seekCancelButton;
	/**
	 * Recently chosen @-names. AtItemClickListener adds to it and saves it; AtLoadTask replaces or
	 * clears it from the file.
	 */
	com.talvotra.carrotfantasy.share.StringRingBuffer		atHistory		= new com.talvotra.carrotfantasy.share.StringRingBuffer();
	InputMethodManager			inputMethodManager;
	/**
	 * Receives what 3 (list loaded) from AtLoadTask and what 2 (keyword changed during a search)
	 * from AtSearchTask.
	 */
	Handler						atListHandler		= new AtListHandler(SinaShareDialog.this);

	/**
	 * Codes that also trigger what 102 in handleWeiboError. The list is filled at the end of
	 * onCreate, so before that it is empty and no code matches.
	 */
	ArrayList<Integer>			limitErrorCodes		= new ArrayList<Integer>();
	/**
	 * Token used for @ searches. It is copied from accessToken on the first search only, so later
	 * token changes do not reach searches.
	 */
	private Oauth2AccessToken	searchToken;
	/**
	 * Main message sink for upload results, errors, validation failures and auth requests.
	 * onCreate also posts dismiss runnables to it.
	 */
	Handler						shareHandler		= new ShareHandler(SinaShareDialog.this);

	/**
	 * Stays 0 unless set elsewhere, so the store built in onCreate uses the key "0".
	 */
	long		uid;
	
	Activity activity;
	/**
	 * The context must be an Activity, because the constructor casts it. The activity's window
	 * manager is later used to size the photo preview.
	 */
	protected SinaShareDialog(Context context)
	{
		super(context, R.style.dialog);
		this.activity = (Activity)context;
	}
	/**
	 * Builds and shows a one-button timeout notice and ignores any failure to show it. It returns
	 * 1 in every case.
	 */
	private int showTimeoutDialog(Context context)	{
		try {
			new Builder(context).setTitle(R.string.share_title)
					.setMessage(R.string.share_timeover)
					.setPositiveButton(
							R.string.share_determine,
							new DismissListener())
					.setCancelable(true).create().show();
		} catch (Exception e) {
		}

		return 1;
	}
	
	/**
	 * Shows failDetail under the failure title. As with the timeout dialog, exceptions are
	 * swallowed and the result is always 1.
	 */
	final int showFailDialog(Context context, String failDetail) {
		try {
			new Builder(context).setTitle(R.string.share_fail)
					.setMessage(failDetail)
					.setPositiveButton(
							R.string.share_determine, new DismissListener())
					.setCancelable(true).create().show();
		} catch (Exception e) {

		}
		return 1;

	}

	/**
	 * Keeps the created dialog in dialog.successDialog. Its confirm button goes through
	 * SuccessConfirmListener, which posts msgSuccessConfirmed instead of acting directly.
	 */
	static void showSuccessDialog(SinaShareDialog dialog, Context context) {
		try {
			dialog.successDialog = new AlertDialog.Builder(context)
					.setMessage(R.string.share_success)
					.setPositiveButton(R.string.share_determine,
							dialog.new SuccessConfirmListener())
					.setCancelable(true).create();
			dialog.successDialog.show();
		} catch (Exception e) {
		}
	}

	static int requestTimeoutDialog(SinaShareDialog dialog, Context context) {
		return dialog.showTimeoutDialog(context);
	}

	/**
	 * Points the history store at the signed-in user's id, then requests that user's profile. The
	 * profile arrives in UserInfoListener, and any exception from the request is dropped.
	 */
	static void onUidReceived(SinaShareDialog dialog, long userId) {
		// the @-history file is the signed-in user's
		dialog.qfStore = new com.talvotra.carrotfantasy.share.QueueFileStore("" + userId);
		try {
			new UsersAPI(accessToken).show(userId, new UserInfoListener(dialog));
		} catch (Exception e) {
		}
	}

	static boolean markCancelled(SinaShareDialog dialog) {
		dialog.finished = true;
		return true;
	}

	/**
	 * Delays by 300 ms on a new Timer thread; what runs then is SinaShowKeyboardTask.
	 */
	static void scheduleShowKeyboard(SinaShareDialog dialog) {
		new Timer().schedule(new SinaShowKeyboardTask(dialog), 300L);
	}
	
	 /**
	  * Turns an SDK exception into a localized message and posts it to shareHandler as what 100,
	  * and also returns it. error_code stays 0 when the exception message is not a JSON object or
	  * lacks the field, which leads to the default text ending in " (0) ".
	  */
	 public final String handleWeiboError(WeiboException exception)
	  {
	    int error_code = 0;
	    String error_message = "";
	    if (JsonValidator.isJsonObject(exception.getMessage())) {
	      try {
	        JSONObject json = new JSONObject(exception.getMessage());
	        error_code = json.getInt("error_code");

	      }
	      catch (JSONException e) {
	        e.printStackTrace();
	      }
	    }

	    // Both tests must hold. 20104 and 20111 are in the list but fail the second test, so only
	    // the 213xx codes in the list trigger what 102. For example, 21322 sends what 102 and
	    // then, below, what 100.
	    if ((this.limitErrorCodes.contains(Integer.valueOf(error_code))) && 
	      (error_code > 20111)) {
		      Message msg = new Message();
		      msg.what = 102;
		      shareHandler.sendMessage(msg);
	    }

	    // Each known code maps to its own string resource, with the numeric code appended in
	    // parentheses. Any other value, including 0, falls to sina_error_default.
	    switch (error_code) {
	    case 10001:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10001) + " (" + error_code + ") ";
	      break;
	    case 10002:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10002) + " (" + error_code + ") ";
	      break;
	    case 10003:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10003) + " (" + error_code + ") ";
	      break;
	    case 10004:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10004) + " (" + error_code + ") ";
	      break;
	    case 10005:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10005) + " (" + error_code + ") ";
	      break;
	    case 10006:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10006) + " (" + error_code + ") ";
	      break;
	    case 10007:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10007) + " (" + error_code + ") ";
	      break;
	    case 10008:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10008) + " (" + error_code + ") ";
	      break;
	    case 10009:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10009) + " (" + error_code + ") ";
	      break;
	    case 10010:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10010) + " (" + error_code + ") ";
	      break;
	    case 10011:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10011) + " (" + error_code + ") ";
	      break;
	    case 10012:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10012) + " (" + error_code + ") ";
	      break;
	    case 10013:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10013) + " (" + error_code + ") ";
	      break;
	    case 10014:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10014) + " (" + error_code + ") ";
	      break;
	    case 10016:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10016) + " (" + error_code + ") ";
	      break;
	    case 10017:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10017) + " (" + error_code + ") ";
	      break;
	    case 10018:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10018) + " (" + error_code + ") ";
	      break;
	    case 10020:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10020) + " (" + error_code + ") ";
	      break;
	    case 10021:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10021) + " (" + error_code + ") ";
	      break;
	    case 10022:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10022) + " (" + error_code + ") ";
	      break;
	    case 10023:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10023) + " (" + error_code + ") ";
	      break;
	    case 10024:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_10024) + " (" + error_code + ") ";
	      break;
	    case 20001:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20001) + " (" + error_code + ") ";
	      break;
	    case 20002:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20002) + " (" + error_code + ") ";
	      break;
	    case 20003:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20003) + " (" + error_code + ") ";
	      break;
	    case 20005:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20005) + " (" + error_code + ") ";
	      break;
	    case 20006:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20006) + " (" + error_code + ") ";
	      break;
	    case 20007:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20007) + " (" + error_code + ") ";
	      break;
	    case 20008:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20008) + " (" + error_code + ") ";
	      break;
	    case 20009:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20009) + " (" + error_code + ") ";
	      break;
	    case 20012:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20012) + " (" + error_code + ") ";
	      break;
	    case 20013:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20013) + " (" + error_code + ") ";
	      break;
	    case 20014:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20014) + " (" + error_code + ") ";
	      break;
	    case 20015:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20015) + " (" + error_code + ") ";
	      break;
	    case 20016:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20016) + " (" + error_code + ") ";
	      break;
	    case 20017:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20017) + " (" + error_code + ") ";
	      break;
	    case 20018:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20018) + " (" + error_code + ") ";
	      break;
	    case 20019:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20019) + " (" + error_code + ") ";
	      break;
	    case 20020:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20020) + " (" + error_code + ") ";
	      break;
	    case 20021:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20021) + " (" + error_code + ") ";
	      break;
	    case 20022:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20022) + " (" + error_code + ") ";
	      break;
	    case 20031:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20031) + " (" + error_code + ") ";
	      break;
	    case 20032:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20032) + " (" + error_code + ") ";
	      break;
	    case 20101:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20101) + " (" + error_code + ") ";
	      break;
	    case 20102:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20102) + " (" + error_code + ") ";
	      break;
	    case 20103:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20103) + " (" + error_code + ") ";
	      break;
	    case 20104:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20104) + " (" + error_code + ") ";
	      break;
	    case 20109:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20109) + " (" + error_code + ") ";
	      break;
	    case 20111:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20111) + " (" + error_code + ") ";
	      break;
	    case 20201:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20201) + " (" + error_code + ") ";
	      break;
	    case 20202:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20202) + " (" + error_code + ") ";
	      break;
	    case 20203:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20203) + " (" + error_code + ") ";
	      break;
	    case 20204:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_20204) + " (" + error_code + ") ";
	      break;
	    case 21311:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21311) + " (" + error_code + ") ";
	      break;
	    case 21312:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21312) + " (" + error_code + ") ";
	      break;
	    case 21313:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21313) + " (" + error_code + ") ";
	      break;
	    case 21314:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21314) + " (" + error_code + ") ";
	      break;
	    case 21315:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21315) + " (" + error_code + ") ";
	      break;
	    case 21316:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21316) + " (" + error_code + ") ";
	      break;
	    case 21317:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21317) + " (" + error_code + ") ";
	      break;
	    case 21318:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21318) + " (" + error_code + ") ";
	      break;
	    case 21319:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21319) + " (" + error_code + ") ";
	      break;
	    case 21320:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21320) + " (" + error_code + ") ";
	      break;
	    case 21321:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21321) + " (" + error_code + ") ";
	      break;
	    case 21322:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21322) + " (" + error_code + ") ";
	      break;
	    case 21323:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21323) + " (" + error_code + ") ";
	      break;
	    case 21324:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21324) + " (" + error_code + ") ";
	      break;
	    case 21325:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21325) + " (" + error_code + ") ";
	      break;
	    case 21326:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21326) + " (" + error_code + ") ";
	      break;
	    case 21327:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21327) + " (" + error_code + ") ";
	      break;
	    case 21328:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21328) + " (" + error_code + ") ";
	      break;
	    case 21329:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21329) + " (" + error_code + ") ";
	      break;
	    case 21330:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21330) + " (" + error_code + ") ";
	      break;
	    case 21331:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21331) + " (" + error_code + ") ";
	      break;
	    case 21332:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_21332) + " (" + error_code + ") ";
	      break;
	    default:
	      error_message = CarrotFantasy.instance.getResources().getString(R.string.sina_error_default) + " (" + error_code + ") ";
	      break;
	    }

	    // This message is sent for every error, after the optional what 102 message, so the
	    // handler receives them in that order.
	    Message msg = new Message();
	    msg.what = 100;
	    msg.obj = error_message;
	    shareHandler.sendMessage(msg);

	    return error_message;
	  }
	/**
	 * Starts an upload only when no progress dialog is showing and the text fits. It returns true
	 * only if the UploadTask was started; an exception anywhere returns false.
	 */
	public final boolean tryStartUpload()
	{
		boolean isStart = false;
		try {
			if (!(progressDialog != null && progressDialog.isShowing())) {
				// 文字数制限処理
				int overflow = wordCount - maxWordCount;
				if (overflow > 0) {
					Message msg = new Message();
					msg.what = msgTooLong;
					msg.arg1 = overflow;
					shareHandler.sendMessage(msg);
				} else {
					// Stops the previous timeout before ShareProgressDialog creates and schedules
					// a fresh one.
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
					}
					timeoutTimer = null;
					System.gc();

					// The constructor shows the spinner and schedules the timeout itself. It must
					// run before uploadTask starts, because run() may dismiss progressDialog.
					progressDialog = new ShareProgressDialog(
							CarrotFantasy.instance);
					uploadTask = new UploadTask();
					uploadTask.start();

					isStart = true;
				}
			}
		} catch (Exception e) {
		}
		return isStart;
	}
	/**
	 * Follows the account in followUserId and followUserName with the current token. A non-numeric
	 * followUserId throws NumberFormatException, which is caught here, so nothing is sent.
	 */
	public final void followAuthor()
	{
		try{
			FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);
			friendshipsAPI.create(Long.valueOf(followUserId).longValue(),followUserName, new EmptyRequestListener(this));
		} catch (Exception e) { 		}
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to_sina);

		// 全画面化
		Window window = getWindow();
		// The window's own attributes object is resized to the full display size.
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// ディスプレイ设置を取得
		DisplayMetrics dm = new DisplayMetrics();
		CarrotFantasy.instance.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// 画面の高さを取得+最大化
		lp.height = dm.heightPixels; 
		// 画面の横幅を取得+最大化
		lp.width = dm.widthPixels; 

		/*微博初始化*/
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"http://sns.whalecloud.com/sina2/callback");

		// The share panel starts visible and the @-friend panel hidden. The two listeners and the
		// @-item click swap this pair.
		this.shareLayout = (RelativeLayout) findViewById(R.id.sina_share_weibo);
		this.atFriendLayout = (RelativeLayout) findViewById(R.id.share_sina_atfriend);
		shareLayout.setVisibility(View.VISIBLE);
		atFriendLayout.setVisibility(View.INVISIBLE);

		//微博content
		editArea = (RelativeLayout) findViewById(R.id.sina_weibo_edit);
		DisplayMetrics dm2 = new DisplayMetrics();
		CarrotFantasy.instance.getWindowManager().getDefaultDisplay()
				.getMetrics(dm2);
		//Area高さ
		int areaHeight = dm2.widthPixels / 3;
		editAreaParams = new RelativeLayout.LayoutParams(dm2.widthPixels,
				areaHeight);
		editArea
				.setLayoutParams(editAreaParams);
		editArea.measure(dm2.widthPixels, areaHeight);
		// 文字入力领域
		editTextArea = (RelativeLayout) findViewById(R.id.sina_weibo_edittext);
		// 文字入力领域の高さをlayout以後に调整
		editArea.post(new LayoutAdjustRunnable(this));
		// 最下段button
		sendButton = (Button) findViewById(R.id.sina_send);
		switchAccountButton = (Button) findViewById(R.id.sina_switch_accounts);

		// content
		contentEdit = (EditText) findViewById(R.id.sina_weibosdk_etEdit);
		// 写真表示コントロール
		screenThumbView = (ImageView) findViewById(R.id.sina_screenThumb);

		// @friends
		atFriendsButton = (ImageView) findViewById(R.id.sina_atFriends);
		// username
		userNameView = (TextView) findViewById(R.id.sina_username);
		//文字数表示
		remainingCountView = (TextView) findViewById(R.id.sina_weibo_140_text);

		// ファン登録ボタン
		attentionButton = (Button) findViewById(R.id.sina_attentionMe);
		// 共有キャンセルボタン
		closeButton = (Button) findViewById(R.id.sina_close_share);
		// アカウント切替ボタン
		switchAccountButton = (Button) findViewById(R.id.sina_switch_accounts);
		// at 搜索: 输入框
		seekText = (EditText) findViewById(R.id.seek_text);
		// at 搜索: 删除
		seekCancelButton = (Button) findViewById(R.id.seek_cancel);
		// at 搜索: list
		seekList = (ListView) findViewById(R.id.seeklist);
		// at listview背景
		atBackButton = (ImageView) findViewById(R.id.sinafriends_back);
		// 写真拡大表示用ダイアログ
		photoDialog = new Dialog(CarrotFantasy.instance, R.style.dialog);
		// The preview dialog is built once per onCreate. Its bitmap is decoded from picturePath
		// and scaled to fit the activity's display.
		photoDialog.setContentView(R.layout.dialog_view);
		android.view.WindowManager.LayoutParams lpOfPhoto2 = photoDialog
				.getWindow().getAttributes();
		DisplayMetrics dmOfPhoto2 = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(dmOfPhoto2);
		final ImageView image = (ImageView) photoDialog
				.findViewById(R.id.img);
		// Decodes only if no usable bitmap exists yet. The photo block further down checks again
		// and reuses this result.
		if (photoBitmap == null || photoBitmap.isRecycled()) {
			String path = picturePath;
			CarrotFantasy.instance.getContentResolver();
			photoBitmap = BitmapLoader.decodeFilePath(path);
		}
		// 画面サイズに合わせて縮放
		scaledPhotoBitmap = BitmapLoader.scaleBitmap(photoBitmap,
				dmOfPhoto2.widthPixels, dmOfPhoto2.heightPixels);
		// 写真サイズ調整
		if (scaledPhotoBitmap != null) {
			// The preview window takes the scaled bitmap's size. If scaling gave null, it falls
			// back to the full display size.
			lpOfPhoto2.height = scaledPhotoBitmap.getHeight();
			lpOfPhoto2.width = scaledPhotoBitmap.getWidth();
		} else {
			lpOfPhoto2.height = dmOfPhoto2.heightPixels;
			lpOfPhoto2.width = dmOfPhoto2.widthPixels;
		}
		image.setImageBitmap(scaledPhotoBitmap);

		image.setOnClickListener(new PicPreviewCloseListener());

		// 初期テキスト设定
		if (com.talvotra.carrotfantasy.share.StringUtils.isEmpty(shareText)) {
		} else {
			contentEdit.setText(shareText);
		}
		// 设置按钮的状态
		if (attentionEnabled) {
			attentionButton
					.setBackgroundResource(R.drawable.share_fan_active);
		} else {
			attentionButton
					.setBackgroundResource(R.drawable.share_fan_disable);
		}
		// 入力文字数per半角カウント
		wordCount = com.talvotra.carrotfantasy.share.StringUtils.weightedLength(contentEdit
				.getText().toString());
		// 半角2文字を1文字とし切り上げ
		wordCount = (wordCount % 2 == 0) ? wordCount / 2 : (wordCount / 2 + 1);
		// Shows the units left. For example, shareText with a weighted length of 20 gives
		// wordCount 10 and displays 130.
		remainingCountView.setText(maxWordCount
				- wordCount + "");

		// カーソル位置を文字列最后に
		contentEdit.setSelection(contentEdit.length());
		// Installed after the initial text is set, so the setText above does not reach
		// CharCountWatcher.
		contentEdit.addTextChangedListener(new CharCountWatcher(this));

		screenThumbView.setOnClickListener(new PicPreviewOpenListener());
		atFriendsButton.setOnClickListener(new OpenAtFriendsListener());
		attentionButton.setOnClickListener(new AttentionToggleListener());
		sendButton.setOnClickListener(new SinaSendClickListener(this));
		closeButton.setOnClickListener(new DismissClickListener(this));
		// アカウント切替
		switchAccountButton.setOnClickListener(new SinaSwitchAccountClickListener(this));

		//空字符串
		to = new String[1];
		to[0] = "";
		// ユーザーリスト缓存
		qfStore = new com.talvotra.carrotfantasy.share.QueueFileStore("" + uid);

		// 初始化显示内容：至少1个空行
		atAdapter = new ArrayAdapter<String>(
				CarrotFantasy.instance, R.layout.at_listview, to);
		seekList.setAdapter(atAdapter);
		seekList.setOnItemClickListener(new AtItemClickListener());
		seekText.addTextChangedListener(new AtTextWatcher());
		seekCancelButton.setOnClickListener(new SeekClearListener());
		atBackButton.setOnClickListener(new AtBackListener());

		// 加载缓存用户
		new Thread(new AtLoadTask()).start();

		// 设定写真
		try {
			if (photoBitmap == null || photoBitmap.isRecycled()) {
				String path = picturePath;
				CarrotFantasy.instance.getContentResolver();
				photoBitmap = BitmapLoader.decodeFilePath(path);
			}

			// Without a usable photo the share dialog closes itself once it shows, with a toast.
			// Any exception here also closes it.
			if (photoBitmap != null && !photoBitmap.isRecycled()) {
				screenThumbView.setImageBitmap(photoBitmap);
			} else {
				// The dismiss is posted rather than called, so it runs from the handler after
				// onCreate has returned.
				shareHandler.post(this::dismiss);
				Toast.makeText(CarrotFantasy.instance,
						R.string.share_pic_load_fail, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			shareHandler.post(this::dismiss);
		}

		// 读取以前认证过的token
		accessToken = com.talvotra.carrotfantasy.share.AuthPrefs.loadSinaToken(CarrotFantasy.instance);
		//检查网络连接状态
		int flag = com.talvotra.carrotfantasy.share.NetworkChecker.getNetworkType(CarrotFantasy.instance);
		// 1 is the only network type that proceeds. Any other value is passed as arg1 with
		// msgNetworkError, and no uid or auth request is made.
		if (flag != 1) {
			Message msg = new Message();
			msg.what = msgNetworkError;
			msg.arg1 = flag;
			shareHandler.sendMessage(msg);
		} else {
			// 认证通過
			if (accessToken.isSessionValid()) {
				Weibo.isWifi = Utility
						.isWifi(CarrotFantasy.instance);
				AccountAPI accountAPI = new AccountAPI(SinaShareDialog.accessToken);
				// With a valid stored token, the user id is requested and WeiboRequestListener
				// handles the reply.
				accountAPI.getUid(new WeiboRequestListener(this));

			} else {
				// 认証を行う
				Message msg = new Message();
				// No valid token: what 101 is posted to shareHandler.
				msg.what = 101;
				shareHandler.sendMessage(msg);
			}
		}

		// 需要额外通知的错误码
		limitErrorCodes.add(21322);
		limitErrorCodes.add(21323);
		limitErrorCodes.add(21324);
		limitErrorCodes.add(21325);
		limitErrorCodes.add(21326);
		limitErrorCodes.add(21327);
		limitErrorCodes.add(21328);
		limitErrorCodes.add(21329);
		limitErrorCodes.add(21330);
		limitErrorCodes.add(21331);
		limitErrorCodes.add(21332);
		limitErrorCodes.add(21314);
		limitErrorCodes.add(21315);
		limitErrorCodes.add(21316);
		limitErrorCodes.add(21317);
		limitErrorCodes.add(21319);
		limitErrorCodes.add(20104);
		limitErrorCodes.add(20111);
	}

	/**
	 * Rebuilds the @ list on every text change. Blank input shows cachedUsers; otherwise it shows
	 * "@" + keyword as the only row and starts an AtSearchTask thread, which does nothing while
	 * another search is running.
	 */
	public final class AtTextWatcher
			implements TextWatcher
	{
		@Override
		public final void afterTextChanged(Editable s) {

		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {
			keyword = seekText.getText().toString();
			// Whitespace-only input counts as blank, so typing spaces shows the history list
			// instead of searching.
			if (keyword.trim().length() <= 0) {
				atAdapter = new ArrayAdapter<String>(
						CarrotFantasy.instance,
						R.layout.at_listview, cachedUsers);
				seekList.setAdapter(atAdapter);
			}

			else {
				to[0] = "@" + keyword;
				atAdapter = new ArrayAdapter<String>(
						CarrotFantasy.instance,
						R.layout.at_listview, to);
				seekList.setAdapter(atAdapter);
				
				//调用task执行搜索
				new Thread(new AtSearchTask()).start();
			}
		}
	}

	/**
	 * Returns to the share panel. Clearing seekText first runs AtTextWatcher, which sets the
	 * history adapter on the list; atAdapter is then dropped while the list keeps that adapter.
	 */
	private final class AtBackListener implements View.OnClickListener {
		private AtBackListener() {
		}

		@Override
		public final void onClick(View v) {
			shareLayout.setVisibility(View.VISIBLE);
			atFriendLayout.setVisibility(View.INVISIBLE);
			seekText.setText("");
			atAdapter = null;
		}
	}

	private final class SeekClearListener implements View.OnClickListener {
		private SeekClearListener() {
		}

		@Override
		public final void onClick(View v) {
			seekText.setText("");
			to[0] = "";
			atAdapter = new ArrayAdapter<String>(
					CarrotFantasy.instance, R.layout.at_listview, cachedUsers);
			seekList.setAdapter(atAdapter);
		}
	}

	/**
	 * Row 0 is always "@" + keyword, and row n shows searchResults[n - 1]. For example, 3 results
	 * give 4 rows, and position 2 shows searchResults[1]. A fresh view is inflated for each row,
	 * and a cleared context reference would pass null to inflate.
	 */
	final class AtListAdapter extends
			BaseAdapter {
		private final WeakReference<Context> contextRef;

		AtListAdapter(Context ctx) {
			this.contextRef = new WeakReference<Context>(ctx);
		}

		@Override
		public final int getCount() {
			//1つめは入力中のキーワード
			return searchResults.length + 1;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position,
				View convertView, ViewGroup parent) {
			// 毎回新しいviewを作成
			View textview = View.inflate(contextRef.get(),
					R.layout.at_listview, null);

			if (position == 0) {
				((TextView) textview).setText("@" + keyword);
			} else {
				((TextView) textview).setText(searchResults[position - 1]);
			}
			textview.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return textview;
		}
	}

	/**
	 * AtFriendクリック监听
	 */
	private final class AtItemClickListener implements
			AdapterView.OnItemClickListener {
		private AtItemClickListener() {

		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int logicPosition, long id) {
			try {
				android.widget.ListView listView = seekList;
				int first = listView.getFirstVisiblePosition();
				// Converts the adapter position to a child index among visible rows. For example,
				// with the first visible at 5, a click on 7 reads child 2.
				int visibleIndex = logicPosition - first;

				// 显示中の位置から项目を取得
				TextView v = (TextView) listView.getChildAt(visibleIndex);
				String clickedItem = v.getText().toString();
				// Blank rows, such as the initial "" entry, are ignored. Only non-empty text is
				// inserted.
				if (v.getText().toString().trim().length() > 0) {
					// 去掉@
					String userName = clickedItem.replaceFirst("@", "");
					atHistory.add(userName);

					shareLayout.setVisibility(View.VISIBLE);
					atFriendLayout.setVisibility(View.INVISIBLE);
					// 缓存保存
					com.talvotra.carrotfantasy.share.QueueFileStore.save(atHistory);
					contentEdit.getText().insert(
							contentEdit.getSelectionStart(),
							"@" + userName + " ");
					seekText.setText("");
					atAdapter = null;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs one @-user search for the current keyword, asking for up to atSearchCount (50) followed
	 * users. FriendsListListener receives the result. The searching flag makes overlapping tasks
	 * return at once.
	 */
	final class AtSearchTask implements Runnable {
		final SinaShareDialog outer = SinaShareDialog.this;

		AtSearchTask() {
		}

		@Override
		public final void run() {
			if (!searching) {
				try {
					searching = true;
					lastKeyword = keyword;
					// The first search fixes searchToken. Later searches reuse it even if
					// accessToken changes.
					if (searchToken == null) {
						searchToken = accessToken;
					}
					ArrayList<String> nicknames = new ArrayList<String>();
					SearchAPI searchAPI = new SearchAPI(searchToken);

					searchAPI.atUsers(keyword, atSearchCount, WeiboAPI.FRIEND_TYPE.ATTENTIONS,
							WeiboAPI.RANGE.ALL, new FriendsListListener(this, nicknames));
				} catch (Exception e) {
				} finally {
					searching = false;
					// 検索中にkeywordが変更された
					if (!lastKeyword.equalsIgnoreCase(keyword)) {
						Message msg = new Message();
						msg.what = 2;
						atListHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	// 用户list缓存读取
	private final class AtLoadTask implements Runnable {
		private AtLoadTask() {
		}

		@Override
		public void run() {

			// Three outcomes. An unreadable file is cleared and deleted. A readable file with
			// names becomes cachedUsers and is posted as what 3. A readable file with no names is
			// cleared and deleted, and the keyboard is scheduled.
			if (com.talvotra.carrotfantasy.share.QueueFileStore.exists()) {
				com.talvotra.carrotfantasy.share.StringRingBuffer loaded = com.talvotra.carrotfantasy.share.QueueFileStore
						.load();
				if (loaded == null) {
					atHistory.clear();
					com.talvotra.carrotfantasy.share.QueueFileStore.delete();
				} else {
					// The loaded buffer replaces atHistory entirely, so names added in memory
					// before loading are not kept.
					atHistory = loaded;
					String[] names = atHistory.toArray();
					if (names != null) {
						cachedUsers = names;
						atAdapter = new ArrayAdapter<String>(
								CarrotFantasy.instance,
								R.layout.at_listview, cachedUsers);
						Message msg = new Message();
						msg.what = msgAtListLoaded;
						atListHandler.sendMessage(msg);
					} else {
						// 缓存中取返回为空，清空缓存
						atHistory.clear();
						com.talvotra.carrotfantasy.share.QueueFileStore.delete();
						scheduleShowKeyboard(SinaShareDialog.this);
					}
				}

			} else {
				// 缓存がない
				to = new String[1];
				to[0] = "";
				atAdapter = new ArrayAdapter<String>(
						CarrotFantasy.instance, R.layout.at_listview, to);
				
				Message msg = new Message();
				msg.what = msgAtListLoaded;
				atListHandler.sendMessage(msg);
				scheduleShowKeyboard(SinaShareDialog.this);
			}
		}
	}

	/**
	 * Closes the notice dialogs built by showTimeoutDialog and showFailDialog. Exceptions from
	 * dismiss are swallowed.
	 */
	private final class DismissListener implements
			DialogInterface.OnClickListener
	{
		private DismissListener()
		{
		}
 
		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			try
			{
				if (!isClicking)
				{
					isClicking = true;
					dialog.dismiss();
					isClicking = false;
				}
			}
			catch (Exception e)
			{
			}
		}
	}
 
	/**
	 * Confirm handler for the success dialog. It only posts msgSuccessConfirmed; the follow-up
	 * work happens in shareHandler.
	 */
	private final class SuccessConfirmListener
			implements DialogInterface.OnClickListener
	{
		private SuccessConfirmListener()
		{
		}
 
		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			try
			{
				if (!isClicking)
				{
					isClicking = true;
					Message msg = new Message();
					msg.what = msgSuccessConfirmed;
					shareHandler.sendMessage(msg);
					isClicking = false;
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Receives the result of Weibo authorization. Cancel shows a toast and closes this dialog;
	 * error and exception only show a toast.
	 */
	final class WeiboAuthCallback implements WeiboAuthListener {
		final SinaShareDialog dialog = SinaShareDialog.this;

		@Override
		public final void onCancel() {
			// Toast
			Toast.makeText(CarrotFantasy.instance,
					"Auth cancel", Toast.LENGTH_SHORT)
					.show();
			SinaShareDialog.this.dismiss();
		}

		@Override
		public final void onComplete(Bundle values) {
			// 重新读取
			SinaShareDialog.accessToken = com.talvotra.carrotfantasy.share.AuthPrefs
					.loadSinaToken(CarrotFantasy.instance);
			// 以前のtokenを消去
			if (SinaShareDialog.accessToken.isSessionValid()) {
				Context cx = CarrotFantasy.instance;
				SharedPreferences prefs = cx.getSharedPreferences(
						"com_talvotra_carrotfantasy_sina",
						Context.MODE_APPEND);
				SharedPreferences.Editor editor = prefs.edit();
				editor.clear();
				editor.commit();
			}

			// 从这里获得accesstoken
			final String token = values.getString("access_token");
			final String expires_time = values.getString("expires_in");
			SinaShareDialog.accessToken = new Oauth2AccessToken(token,
					expires_time);

			if (SinaShareDialog.accessToken.isSessionValid()) {
				Context cx = CarrotFantasy.instance;
				Oauth2AccessToken newToken = SinaShareDialog.accessToken;
				SharedPreferences prefs = cx.getSharedPreferences(
						"com_talvotra_carrotfantasy_sina",
						Context.MODE_APPEND);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("token", newToken.getToken());
				editor.putLong("expiresTime", newToken.getExpiresTime());
				editor.commit();

				Toast.makeText(CarrotFantasy.instance,
						R.string.share_oath_success, Toast.LENGTH_SHORT)
						.show();
				Weibo.isWifi = Utility.isWifi(CarrotFantasy.instance);
				AccountAPI accountAPI = new AccountAPI(SinaShareDialog.accessToken);
				// UidListener handles the id reply for the fresh token.
				accountAPI.getUid(new UidListener(this));
			}
			SinaShareDialog.this.show();

			// Removes every WebView cookie after the token is taken, so the next sign-in starts
			// without stored login cookies.
			CookieSyncManager.createInstance(CarrotFantasy.instance);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}

		@Override
		public final void onError(WeiboDialogError e) {
			// Toast
			Toast.makeText(CarrotFantasy.instance,
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();

		}

		@Override
		public final void onWeiboException(WeiboException e) {
			// Toast
			Toast.makeText(CarrotFantasy.instance,
					"Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();

		}
	}

	private final class AttentionToggleListener implements
			View.OnClickListener {
		private AttentionToggleListener() {
		}

		@Override
		public final void onClick(View v) {
			// The flag flips on each click; UploadTask reads it when it runs.
			attentionEnabled = !attentionEnabled;
			// 设置按钮状态
			if (attentionEnabled) {
				attentionButton
						.setBackgroundResource(R.drawable.share_fan_active);
			} else {
				attentionButton.setBackgroundResource(
								R.drawable.share_fan_disable);
			}

		}
	}

	private final class OpenAtFriendsListener implements View.OnClickListener {
		private OpenAtFriendsListener() {
		}

		@Override
		public final void onClick(View v) {
			// 认证確認
			SinaShareDialog.accessToken = com.talvotra.carrotfantasy.share.AuthPrefs
					.loadSinaToken(CarrotFantasy.instance);
			if (SinaShareDialog.accessToken.isSessionValid()) {
				shareLayout.setVisibility(View.INVISIBLE);
				atFriendLayout.setVisibility(View.VISIBLE);
				// 加载缓存用户
				new Thread(new AtLoadTask()).start();
			} else {
				Message msg = new Message();
				msg.what = 101;
				shareHandler.sendMessage(msg);
			}
		}
	}

	private final class PicPreviewCloseListener implements View.OnClickListener {
		private PicPreviewCloseListener() {
		}

		@Override
		public final void onClick(View v) {
			if (photoDialog.isShowing()) {
				photoDialog.dismiss();
			}
		}
	}

	private final class PicPreviewOpenListener implements View.OnClickListener {
		private PicPreviewOpenListener() {
		}

		@Override
		public final void onClick(View v) {
			photoDialog.show();
		}
	}

	/**
	 * Worker thread that posts the status and also acts as the SDK listener for that call. Success
	 * posts msgUploadComplete, an SDK error goes through handleWeiboError, and an IOException
	 * posts msgUploadFail with its message.
	 */
	final class UploadTask extends Thread implements
			RequestListener {
		private boolean mCancelled = false;

		private UploadTask() {
		}

		public final void cancel() {
			this.mCancelled = true;
		}

		@Override
		public final void onComplete(String response) {
			Message msg = new Message();
			msg.what = msgUploadComplete;
			shareHandler.sendMessage(msg);
		}

		@Override
		public final void onError(WeiboException e) {
			handleWeiboError(e);
		}

		@Override
		public final void onIOException(IOException e) {
			Message msg = new Message();
			msg.what = msgUploadFail;
			msg.obj = e.getMessage();
			shareHandler.sendMessage(msg);
		}

		@Override
		public final void run() {
			try {
				int flag = com.talvotra.carrotfantasy.share.NetworkChecker.getNetworkType(CarrotFantasy.instance);
				// Each check fails in a fixed order, network, token, then text, and dismisses the
				// spinner itself before posting its code with arg1 = flag.
				if (flag != 1) {

					progressDialog.dismiss();
					Message msg = new Message();
					msg.what = msgNetworkError;
					msg.arg1 = flag;
					shareHandler.sendMessage(msg);
				} else {
					StatusesAPI statusesAPI = new StatusesAPI(SinaShareDialog.accessToken);
					if (TextUtils.isEmpty(SinaShareDialog.accessToken
							.getToken())) {
						progressDialog.dismiss();
						Message msg = new Message();
						msg.what = msgEmptyToken;
						msg.arg1 = flag;
						shareHandler.sendMessage(msg);
					} else {
						String content = contentEdit.getText()
								.toString();
						if (TextUtils.isEmpty(content)) {
							progressDialog.dismiss();
							Message msg = new Message();
							msg.what = msgEmptyContent;
							msg.arg1 = flag;
							shareHandler.sendMessage(msg);
						} else

						// 写真があればupload、なければテキストのみ
						if (!TextUtils.isEmpty(picturePath)) {
							statusesAPI.upload(content, picturePath, null, null, this);
						} else {
							statusesAPI.update(content, "90.0", "90.0", this);
						}
					}
					// Runs after any of the three branches above, including an empty token or
					// empty text, as long as the network check passed.
					if (attentionEnabled) {
						Message msg1 = new Message();
						msg1.what = msgFollow;
						shareHandler.sendMessage(msg1);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Both branches interrupt the thread, so mCancelled does not change how run()
				// ends.
				if (!mCancelled) {
					Thread.currentThread().interrupt();
				} else {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Spinner shown during an upload. It cannot be dismissed with Back; its one button goes to
	 * HoldingCancelListener. On construction it shows itself and schedules CancelTimeoutTask on a
	 * new timeoutTimer after uploadTimeoutMs, which is 300000 ms, or five minutes.
	 */
	final class ShareProgressDialog extends ProgressDialog {
		public ShareProgressDialog(final Context context) {
			super(context);
			try {
				setProgressStyle(ProgressDialog.STYLE_SPINNER);
				setTitle(R.string.share_title);
				setIcon(null);
				setMessage(CarrotFantasy.instance
						.getResources().getString(R.string.shareing));
				setIndeterminate(false);
				setCancelable(false);
				setButton(
						CarrotFantasy.instance
								.getResources().getString(
										R.string.close_sharedialog),
						new HoldingCancelListener(this, SinaShareDialog.this));
				show();

				// Replaces the outer timeoutTimer without cancelling it. tryStartUpload has
				// already cancelled the previous timer before this runs.
				timeoutTimer = null;
				System.gc();
				timeoutTimer = new Timer();
				//キャンセルタイマ
				CancelTimeoutTask timeoutTask = new CancelTimeoutTask(this, SinaShareDialog.this);
				timeoutTimer.schedule(timeoutTask,
						uploadTimeoutMs);

			} catch (Exception e) {
			}
		}
	}
}
