/*
 * Full-screen dialog that posts text, with an optional picture, through the TAPI, UserAPI and
 * FriendsAPI clients. onCreate builds the views and loads the saved OAuthV2 token. Depending on
 * the network type and that token, it either posts a message or starts RefreshTask. Blocking calls
 * run on worker threads (ShareThread, FriendSearchTask, AtLoadTask, RefreshTask), which report
 * mostly by posting codes: send and sign-in results from 4098 upward go to resultHandler, and
 * codes 1 to 3 for the @ list go to listHandler. Package-private fields such as oauth, textLength,
 * progressDialog and sending are shared with the separate listener classes.
 */
package com.talvotra.carrotfantasy;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.carrotfantasy.share.AuthPrefs;
import com.talvotra.carrotfantasy.share.BitmapLoader;
import com.talvotra.carrotfantasy.share.NetworkChecker;
import com.talvotra.carrotfantasy.share.QueueFileStore;
import com.talvotra.carrotfantasy.share.StringRingBuffer;
import com.talvotra.carrotfantasy.share.StringUtils;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.WeiboDialog;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Share to Tencent Weibo, on the pattern of SinaShareDialog: text and picture, the 140-character
 * counter, sign-in through WeiboDialog (the token is saved where AuthPrefs.loadTencentToken reads
 * it), the signed-in name, @-friends (recent history and search) and the send with its progress
 * dialog, cancel and timeout.
 */
public final class TencentShareDialog extends AlertDialog {
	// 腾讯微博应用
	String						siteUrl			= "YOUR_TENCENT_REDIRECT_URL";
	/**
	 * Copied into a new OAuthV2, together with siteUrl, by the send button when no complete
	 * sign-in exists.
	 */
	String						clientId		= "YOUR_TENCENT_APP_KEY";
	String						clientSecret	= "YOUR_TENCENT_APP_SECRET";
	/**
	 * Current token, read by every API call here. It is replaced by loadTencentToken in onCreate
	 * and resetLogin, by OAuthListener after sign-in, and by the send button before sign-in.
	 */
	OAuthV2						oauth;

	// 共有するテキストと写真ファイルパス
	String						defaultText		= null;
	/**
	 * Both are set by the caller before show; an empty imagePath makes ShareThread choose add over
	 * addPic.
	 */
	String						imagePath		= null;

	EditText					weiboEdit;
	/**
	 * Shows the characters left; onCreate sets it to 140 minus textLength, which goes negative
	 * past the limit.
	 */
	TextView					countText;
	TextView					usernameText;
	// 当前已输入的文字数 (全角1、半角2文字で1)
	int							textLength;
	/**
	 * Counted characters; startShare refuses any text whose textLength exceeds this.
	 */
	private final int			maxWordCount	= 140;

	RelativeLayout				editLayout;
	View						editTextLayout;
	RelativeLayout.LayoutParams	editLayoutParams;
	private RelativeLayout		shareLayout;
	private RelativeLayout		atFriendLayout;
	/**
	 * Full-size picture preview, opened by tapping the thumbnail and closed by tapping the image.
	 */
	private Dialog				photoDialog;

	// @好友
	EditText					searchEdit;
	ListView					searchList;
	InputMethodManager			inputMethodManager;
	/**
	 * searchText is the keyword as typed now; lastSearch is the one the latest FriendSearchTask
	 * sent to the server.
	 */
	String						searchText		= "";
	String						lastSearch		= "";
	/**
	 * Latest results, written off the UI thread before message 1 is posted; AtNameAdapter lists
	 * them after the keyword row.
	 */
	String[]					friendNames;
	String[]					atNames			= { "" };
	/**
	 * History as an array, shown while the search box is blank; it holds { "" } until AtLoadTask
	 * fills it.
	 */
	private String[]			cachedNames		= { "" };
	ArrayAdapter<String>		listAdapter;
	/**
	 * Names picked from the list, saved after each pick and reloaded by AtLoadTask whenever the @
	 * screen opens.
	 */
	private StringRingBuffer	atHistory		= new StringRingBuffer();
	private boolean				searching		= false;
	private final int			atSearchCount	= 50;

	// 发送
	ShareProgressDialog			progressDialog;
	/**
	 * Timer for the current send's timeout; startShare cancels the previous one first.
	 */
	Timer						timeoutTimer;
	/**
	 * Replaced on each send; abort stops its result from being posted.
	 */
	ShareThread					shareThread;
	boolean						sending			= false;
	/**
	 * Set by cancelShare and never cleared in this class.
	 */
	boolean						shareFinished	= false;
	/**
	 * 300000 ms is 5 minutes before ShareTimeoutTask posts 4103.
	 */
	private final int			uploadTimeoutMs	= 300000;

	/**
	 * Handles the send and sign-in codes; listHandler handles the @ list codes 1 to 3.
	 */
	Handler						resultHandler	= new ShareResultHandler(this);
	private Handler				listHandler		= new ListHandler(this);

	/**
	 * onCreate reads defaultText and imagePath, so the caller sets them between construction and
	 * show.
	 */
	protected TencentShareDialog(Context context) {
		super(context, R.style.dialog);
	}

	/** Cancel from the progress dialog: a result that still arrives is only toasted. */
	static boolean cancelShare(TencentShareDialog dialog) {
		dialog.shareFinished = true;
		return true;
	}

	static void showSuccessDialog(final TencentShareDialog dialog, Context context) {
		// Any exception from building or showing the alert is ignored.
		try {
			new AlertDialog.Builder(context).setMessage(R.string.share_success)
					.setPositiveButton(R.string.share_determine, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							// Only OK posts 4098; closing the alert with back, which
							// setCancelable(true) allows, posts nothing.
							dialog.resultHandler.sendEmptyMessage(4098);
						}
					}).setCancelable(true).create().show();
		} catch (Exception e) {
		}
	}

	final void showTimeoutDialog(Context context) {
		try {
			// Same pattern with a title, and a button that only closes the alert.
			new AlertDialog.Builder(context).setTitle(R.string.share_title).setMessage(R.string.share_timeover)
					.setPositiveButton(R.string.share_determine, null).setCancelable(true).create().show();
		} catch (Exception e) {
		}
	}

	/** The saved sign-in is no longer accepted: forget it, so the next send signs in again. */
	static void resetLogin(TencentShareDialog dialog) {
		// Clears the same preferences file OAuthListener writes, then reloads oauth from it.
		CarrotFantasy.instance.getSharedPreferences("com_talvotra_carrotfantasy_tencent", Context.MODE_APPEND)
				.edit().clear().commit();
		dialog.oauth = AuthPrefs.loadTencentToken(CarrotFantasy.instance);
		dialog.usernameText.setText("");
	}

	/** Runs off the UI thread: shows the signed-in name (4099), or resets a refused sign-in (4121). */
	final void refreshUserInfo() {
		try {
			// The request blocks until the server answers; JSON or network errors fall to the
			// empty catch and post nothing.
			JSONObject answer = new JSONObject(new UserAPI().info(oauth, "json"));
			Message msg = new Message();
			// ret 0 is success and ret 3 a refused sign-in; any other ret returns without posting.
			if (answer.getInt("ret") == 0) {
				// @履歴はユーザーごと
				new QueueFileStore("tencent_" + oauth.getOpenid());
				msg.what = 4099;
				// The nick comes from data.nick of the answer.
				msg.obj = answer.getJSONObject("data").getString("nick");
			} else if (answer.getInt("ret") == 3) {
				msg.what = 4121;
			} else {
				return;
			}
			resultHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	/** Starts the send unless one is running; an over-long text gives 4116 with the excess. */
	final void startShare() {
		// A showing progress dialog means a send is running, so a second call is ignored.
		if (progressDialog.isShowing()) {
			return;
		}
		// Example: textLength 150 gives overflow 10, sent as arg1 of 4116; 140 gives 0 and the
		// send goes on.
		int overflow = textLength - maxWordCount;
		if (overflow > 0) {
			Message msg = new Message();
			msg.what = 4116;
			msg.arg1 = overflow;
			resultHandler.sendMessage(msg);
			return;
		}
		// Cancelling the previous timer keeps an earlier send's timeout from firing during this
		// one.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		progressDialog.show();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new ShareTimeoutTask(progressDialog, this), uploadTimeoutMs);
		// A new thread for each send; the earlier ShareThread object is replaced, not aborted.
		shareThread = new ShareThread();
		shareThread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to_tencent);

		// 全画面化
		DisplayMetrics dm = new DisplayMetrics();
		CarrotFantasy.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width and height are written into the window's attributes object so the dialog covers
		// the screen.
		lp.height = dm.heightPixels;
		lp.width = dm.widthPixels;

		shareLayout = (RelativeLayout) findViewById(R.id.tencent_share_weibo);
		atFriendLayout = (RelativeLayout) findViewById(R.id.share_tencent_atfriend);
		shareLayout.setVisibility(View.VISIBLE);
		atFriendLayout.setVisibility(View.INVISIBLE);

		// 微博content: 高さは画面幅の1/3、入力领域はlayout以後に调整
		editLayout = (RelativeLayout) findViewById(R.id.tencent_weibo_edit);
		// Example: a 1080-pixel-wide screen gives an edit area of 1080 by 360.
		editLayoutParams = new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels / 3);
		editLayout.setLayoutParams(editLayoutParams);
		editTextLayout = findViewById(R.id.tencent_weibo_edittext);
		// LayoutAdjuster runs later on the UI thread, after onCreate returns.
		editLayout.post(new LayoutAdjuster(this));

		weiboEdit = (EditText) findViewById(R.id.tencent_weibosdk_etEdit);
		countText = (TextView) findViewById(R.id.tencent_weibo_140_text);
		usernameText = (TextView) findViewById(R.id.tencent_username);
		searchEdit = (EditText) findViewById(R.id.seek_text);
		searchList = (ListView) findViewById(R.id.seeklist);

		// 写真: サムネイルと拡大表示
		Bitmap photo = BitmapLoader.decodeFilePath(imagePath);
		// A null or recycled picture ends setup. dismiss is posted, so it runs after onCreate
		// returns, and the return skips the rest of setup.
		if (photo == null || photo.isRecycled()) {
			resultHandler.post(this::dismiss);
			Toast.makeText(CarrotFantasy.instance, R.string.share_pic_load_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		ImageView thumb = (ImageView) findViewById(R.id.tencent_screenThumb);
		thumb.setImageBitmap(photo);
		photoDialog = new Dialog(CarrotFantasy.instance, R.style.dialog);
		photoDialog.setContentView(R.layout.dialog_view);
		ImageView image = (ImageView) photoDialog.findViewById(R.id.img);
		// The preview is scaled to the screen size; the thumbnail gets the decoded bitmap
		// unscaled.
		image.setImageBitmap(BitmapLoader.scaleBitmap(photo, dm.widthPixels, dm.heightPixels));
		image.setOnClickListener(new ClickAction(ClickAction.PREVIEW_CLOSE));
		thumb.setOnClickListener(new ClickAction(ClickAction.PREVIEW_OPEN));

		// 初期テキストと文字数
		if (!StringUtils.isEmpty(defaultText)) {
			weiboEdit.setText(defaultText);
		}
		int length = StringUtils.weightedLength(weiboEdit.getText().toString());
		// Halves the weighted length, rounding up: 5 gives 5 % 2 + 5 / 2 = 3, and 4 gives 2.
		textLength = length % 2 + length / 2;
		// Characters left, e.g. 137 for a textLength of 3.
		countText.setText("" + (maxWordCount - textLength));
		weiboEdit.setSelection(weiboEdit.length());
		weiboEdit.addTextChangedListener(new WordCountWatcher(this));

		findViewById(R.id.tencent_send).setOnClickListener(new TencentSendClickListener(this));
		findViewById(R.id.tencent_switch_accounts).setOnClickListener(new ShareLoginClickListener(this));
		findViewById(R.id.tencent_close_share).setOnClickListener(new TencentCloseClickListener(this));
		findViewById(R.id.tencent_atFriends).setOnClickListener(new ClickAction(ClickAction.AT_OPEN));
		findViewById(R.id.tencentfriends_back).setOnClickListener(new ClickAction(ClickAction.AT_BACK));
		findViewById(R.id.seek_cancel).setOnClickListener(new ClickAction(ClickAction.AT_CLEAR));
		listAdapter = new ArrayAdapter<String>(CarrotFantasy.instance, R.layout.at_listview, atNames);
		searchList.setAdapter(listAdapter);
		searchList.setOnItemClickListener(new AtItemClickListener());
		searchEdit.addTextChangedListener(new AtTextWatcher());

		progressDialog = new ShareProgressDialog(CarrotFantasy.instance);

		// 以前认证过的token
		oauth = AuthPrefs.loadTencentToken(CarrotFantasy.instance);
		// Opened even with no saved sign-in, keyed by whatever getOpenid returns at that point.
		new QueueFileStore("tencent_" + oauth.getOpenid());
		int flag = NetworkChecker.getNetworkType(CarrotFantasy.instance);
		Message msg = new Message();
		// Three outcomes. No usable network posts 4114 with the type; a missing access token or
		// open id posts 4128 with the sign-in prompt text; otherwise RefreshTask runs on a new
		// thread.
		if (flag != 1) {
			msg.what = 4114;
			msg.arg1 = flag;
			resultHandler.sendMessage(msg);
		} else if (StringUtils.isEmpty(oauth.getAccessToken()) || StringUtils.isEmpty(oauth.getOpenid())) {
			// 认証を行う
			msg.what = 4128;
			msg.obj = CarrotFantasy.instance.getString(R.string.share_please_login);
			resultHandler.sendMessage(msg);
		} else {
			new Thread(new RefreshTask(this)).start();
		}
	}

	/** WeiboDialog's answer: the signed-in token is saved under the keys AuthPrefs reads. */
	final class OAuthListener implements WeiboDialog.AuthListener {
		final TencentShareDialog outer = TencentShareDialog.this;

		@Override
		public void onComplete(OAuthV2 signedIn) {
			// commit writes synchronously, so the values are stored before the refresh thread
			// starts.
			oauth = signedIn;
			SharedPreferences.Editor editor = CarrotFantasy.instance.getSharedPreferences(
					"com_talvotra_carrotfantasy_tencent", Context.MODE_APPEND).edit();
			editor.putString("oauth_consumer_key", oauth.getClientId());
			editor.putString("access_token", oauth.getAccessToken());
			editor.putString("openid", oauth.getOpenid());
			editor.putString("clientip", oauth.getClientIP());
			editor.putString("oauth_version", oauth.getOauthVersion());
			editor.putString("scope", oauth.getScope());
			editor.putString("openkey", oauth.getOpenkey());
			editor.commit();
			Toast.makeText(CarrotFantasy.instance, R.string.share_oath_success, Toast.LENGTH_SHORT).show();
			// RefreshRunnable, given this listener, runs on a new thread.
			new Thread(new RefreshRunnable(this)).start();
		}

		@Override
		public void onCancel() {
			// Only a toast; oauth is left as it was.
			Toast.makeText(CarrotFantasy.instance, R.string.share_please_login, Toast.LENGTH_SHORT).show();
		}
	}

	final class ShareThread extends Thread {
		/**
		 * volatile, so an abort from another thread is seen when the run ends.
		 */
		private volatile boolean aborted = false;

		final void abort() {
			aborted = true;
		}

		@Override
		public void run() {
			// One message, filled by whichever branch runs and posted once at the end.
			Message msg = new Message();
			try {
				int flag = NetworkChecker.getNetworkType(CarrotFantasy.instance);
				String content = weiboEdit.getText().toString();
				if (flag != 1) {
					// Only these two branches hide the progress dialog from this thread.
					progressDialog.dismiss();
					msg.what = 4114;
					msg.arg1 = flag;
				} else if (TextUtils.isEmpty(content)) {
					progressDialog.dismiss();
					msg.what = 4100;
				} else {
					// 写真があればaddPic、なければテキストのみ
					TAPI tapi = new TAPI();
					// An empty imagePath sends the text through add; otherwise addPic uploads the
					// file along with it.
					String answer = StringUtils.isEmpty(imagePath)
							? tapi.add(oauth, "json", content, oauth.getClientIP())
							: tapi.addPic(oauth, "json", content, oauth.getClientIP(), imagePath);
					JSONObject json = new JSONObject(answer);
					int ret = json.getInt("ret");
					// Example: ret 0 maps to 4105, ret 3 to 4128 and ret 1 to 4113; msg.obj
					// carries the answer's msg text.
					msg.what = ret == 0 ? 4105 : ret == 3 ? 4128 : 4113;
					msg.obj = json.getString("msg");
				}
			} catch (Exception e) {
				// Any exception, network or JSON, becomes 4113; String.valueOf turns a null
				// message into "null".
				msg.what = 4113;
				msg.obj = String.valueOf(e.getMessage());
			}
			// An aborted send posts nothing, though the request has already been made.
			if (!aborted) {
				resultHandler.sendMessage(msg);
			}
		}
	}

	final class ShareProgressDialog extends ProgressDialog {
		final TencentShareDialog outer = TencentShareDialog.this;

		/** Not shown until a send starts; the close button is the only way out. */
		ShareProgressDialog(Context context) {
			super(context);
			setProgressStyle(ProgressDialog.STYLE_SPINNER);
			setTitle(R.string.share_title);
			setMessage(context.getResources().getString(R.string.shareing));
			setIndeterminate(false);
			setCancelable(false);
			// The dialog's one button runs TencentCancelClickListener, given this dialog and its
			// owner.
			setButton(context.getResources().getString(R.string.close_sharedialog),
					new TencentCancelClickListener(this, TencentShareDialog.this));
		}
	}

	final class FriendSearchTask implements Runnable {
		@Override
		public final void run() {
			// A run that starts while another is in flight returns at once; message 2 searches again
			// when the keyword changed meanwhile.
			if (!searching) {
				try {
					searching = true;
					// Copied before the request, so finally can tell whether the keyword changed
					// in the meantime.
					lastSearch = searchText;
					// Asks for up to atSearchCount, that is 50, nick matches for the keyword.
					JSONObject answer = new JSONObject(new FriendsAPI().matchNickTips(oauth, "json", lastSearch, atSearchCount));
					if (answer.getInt("ret") == 0) {
						JSONArray info = answer.getJSONObject("data").getJSONArray("info");
						String[] names = new String[info.length()];
						for (int i = 0; i < names.length; i++) {
							names[i] = info.getJSONObject(i).getString("name");
						}
						// Replaced only when ret is 0; a failed search keeps the earlier results.
						friendNames = names;
						listHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
				} finally {
					// Cleared on success, on failure and on a non-zero ret alike.
					searching = false;
					if (!lastSearch.equalsIgnoreCase(searchText)) {
						listHandler.sendEmptyMessage(2);
					}
				}
			}
		}
	}

	/** Row 0 is the typed keyword, the rest the search results. */
	final class AtNameAdapter extends BaseAdapter {
		private final WeakReference<Context> contextRef;

		AtNameAdapter(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public final int getCount() {
			// One row more than the results, for the keyword: 3 results give 4 rows.
			return friendNames.length + 1;
		}

		@Override
		public final Object getItem(int position) {
			// The item is just the position; the row text is set only in getView.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// No view is reused; each call inflates a new row.
			TextView row = (TextView) View.inflate(contextRef.get(), R.layout.at_listview, null);
			row.setText(position == 0 ? "@" + searchText : friendNames[position - 1]);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return row;
		}
	}

	private final class AtTextWatcher implements TextWatcher {
		@Override
		public final void afterTextChanged(Editable s) {
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			searchText = searchEdit.getText().toString();
			// Blank or space-only text shows the history instead of searching.
			if (searchText.trim().length() <= 0) {
				listAdapter = new ArrayAdapter<String>(CarrotFantasy.instance, R.layout.at_listview, cachedNames);
			} else {
				// Example: typing "tom" shows the single row "@tom" while the search runs.
				atNames[0] = "@" + searchText;
				listAdapter = new ArrayAdapter<String>(CarrotFantasy.instance, R.layout.at_listview, atNames);
				// A new thread is started for every change to the text.
				new Thread(new FriendSearchTask()).start();
			}
			searchList.setAdapter(listAdapter);
		}
	}

	/** A tapped row inserts "@name " at the cursor and goes to the history. */
	private final class AtItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the first @ is removed: "@tom" gives "tom", while the empty starting row gives
			// "" and is ignored.
			String name = ((TextView) view).getText().toString().trim().replaceFirst("@", "");
			if (name.length() > 0) {
				atHistory.add(name);
				QueueFileStore.save(atHistory);
				shareLayout.setVisibility(View.VISIBLE);
				atFriendLayout.setVisibility(View.INVISIBLE);
				// Inserted at the cursor: "hi " with the cursor at the end becomes "hi @tom ".
				weiboEdit.getText().insert(weiboEdit.getSelectionStart(), "@" + name + " ");
				// Clearing the box fires AtTextWatcher, which puts the history list back.
				searchEdit.setText("");
			}
		}
	}

	// 用户list缓存读取, off the UI thread; message 3 shows it
	private final class AtLoadTask implements Runnable {
		@Override
		public void run() {
			// No stored file, or a null load, gives an empty history.
			StringRingBuffer loaded = QueueFileStore.exists() ? QueueFileStore.load() : null;
			atHistory = loaded != null ? loaded : new StringRingBuffer();
			String[] names = atHistory.toArray();
			// A null array falls back to a single empty row.
			cachedNames = names != null ? names : new String[] { "" };
			listAdapter = new ArrayAdapter<String>(CarrotFantasy.instance, R.layout.at_listview, cachedNames);
			listHandler.sendEmptyMessage(3);
			// ShowKeyboardTask runs 300 ms later on the timer's thread.
			new Timer().schedule(new ShowKeyboardTask(TencentShareDialog.this), 300L);
		}
	}

	private final class ClickAction implements View.OnClickListener {
		/**
		 * Chosen per button in onCreate; any code other than 0 to 3 acts as AT_CLEAR.
		 */
		static final int PREVIEW_OPEN = 0, PREVIEW_CLOSE = 1, AT_OPEN = 2, AT_BACK = 3, AT_CLEAR = 4;
		private final int action;

		ClickAction(int action) {
			this.action = action;
		}

		@Override
		public final void onClick(View v) {
			switch (action) {
			case PREVIEW_OPEN:
				photoDialog.show();
				break;
			case PREVIEW_CLOSE:
				photoDialog.dismiss();
				break;
			case AT_OPEN:
				// Without an access token, the @ screen stays closed and 4101 is posted.
				if (StringUtils.isEmpty(oauth.getAccessToken())) {
					resultHandler.sendEmptyMessage(4101);
					break;
				}
				shareLayout.setVisibility(View.INVISIBLE);
				atFriendLayout.setVisibility(View.VISIBLE);
				// The history is reloaded on its own thread each time the screen opens.
				new Thread(new AtLoadTask()).start();
				break;
			case AT_BACK:
				shareLayout.setVisibility(View.VISIBLE);
				atFriendLayout.setVisibility(View.INVISIBLE);
				// Leaving the @ screen clears the search box, and AtTextWatcher then shows the
				// history.
				searchEdit.setText("");
				break;
			default:
				searchEdit.setText("");
				break;
			}
		}
	}
}
