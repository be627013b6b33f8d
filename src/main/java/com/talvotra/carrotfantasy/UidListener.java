/*
 * Receives the Weibo uid request result for a dialog's auth callback. The uid string in a JSON
 * object response is parsed as a base-10 long, stored on the dialog and passed to
 * SinaShareDialog.onUidReceived. Weibo errors go to the dialog's error handler, while IO errors,
 * empty or non-object responses and parse failures are dropped.
 */
package com.talvotra.carrotfantasy;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONObject;

import com.talvotra.carrotfantasy.share.JsonValidator;
import com.talvotra.carrotfantasy.share.StringUtils;

final class UidListener implements RequestListener {

	UidListener(SinaShareDialog.WeiboAuthCallback callback) {
		listener = callback;
	}
	
	final SinaShareDialog.WeiboAuthCallback listener;

	@Override
	public final void onIOException(IOException e) {

	}

	@Override
	public final void onError(WeiboException e) {
		listener.dialog.handleWeiboError(e);
	}

	@Override
	public final void onComplete(String response) {
		try {
			if (StringUtils.isEmpty(response)) {
				return;
			}
			if (!JsonValidator.isJsonObject(response)) {
				return;
			}
			JSONObject json = new JSONObject(response);
			listener.dialog.uid = Long.parseLong(json.getString("uid"), 10);
			SinaShareDialog.onUidReceived(listener.dialog, listener.dialog.uid);
		} catch (Exception e) {
		}
	}
}
