/*
 * Handles the Weibo user info response by reading screen_name from a JSON object and posting it as
 * message 4099 to the dialog's shareHandler, so ShareHandler sets the name view on its own thread.
 * Weibo errors go to the dialog's error handler, IO errors are ignored, and a missing key is only
 * printed.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.talvotra.carrotfantasy.share.JsonValidator;

final class UserInfoListener implements RequestListener {

	UserInfoListener(SinaShareDialog shareDialog) {
		dialog = shareDialog;
	}
	
	final SinaShareDialog dialog;
	
	@Override
	public final void onIOException(IOException e) {

	}
	
	@Override
	public final void onError(WeiboException e) {
		dialog.handleWeiboError(e);
	}

	@Override
	public final void onComplete(String response) {
		if (response != null && !response.equalsIgnoreCase("")
				&& JsonValidator.isJsonObject(response)) {
			try {
				JSONObject json = new JSONObject(response);
				String userName = json.getString("screen_name");
				Message msg = new Message();
				msg.what = 4099;
				msg.obj = userName;
				dialog.shareHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
