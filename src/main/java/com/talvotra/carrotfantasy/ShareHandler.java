/*
 * Handler that processes Sina Weibo share-dialog events, selected by message code, on the thread
 * that created it. It shows toasts, closes the progress and share dialogs, starts authorization,
 * shows the user name, and reports success, failure or timeout. It reads the dialog's progress
 * dialog, timer, upload task and finished flag, and uses CarrotFantasy.instance as its context, so
 * the activity must exist. Any exception in a case is swallowed, and the remaining steps of that
 * case are skipped.
 */
package com.talvotra.carrotfantasy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvotra.carrotfantasy.share.NetworkChecker;

final class ShareHandler extends Handler {

	ShareHandler(SinaShareDialog shareDialog) {
		super();
		dialog = shareDialog;
	}
	
	final SinaShareDialog dialog;
	
	@Override
	public final void handleMessage(Message msg) {
		try {
		Context context = CarrotFantasy.instance;
		switch (msg.what) {
		case 100: {
			String text = (String) msg.obj;
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			if (dialog.progressDialog.isShowing()) {
				dialog.progressDialog.dismiss();
			}
			break;
		}
		case 4098: {
			dialog.dismiss();
			
			if (SinaShareDialog.authorized) {
				shareHelper.snsGiveNest();
			}
			break;
		}
		case 101: {
			// Authorization restarts, then message 2 goes to the game-side handler; case 102 does
			// the same without that message.
			dialog.weibo.authorize(CarrotFantasy.instance,
					dialog.new WeiboAuthCallback());
			Message tokenMsg = new Message();
			tokenMsg.what = 2;
			CarrotFantasy.share.sendMessage(tokenMsg);
			if (dialog.progressDialog.isShowing()) {
				dialog.progressDialog.dismiss();
			}
			break;
		}
		case 102: {
			dialog.weibo.authorize(CarrotFantasy.instance,
					dialog.new WeiboAuthCallback());
			if (dialog.progressDialog.isShowing()) {
				dialog.progressDialog.dismiss();
			}
			break;
		}
		case 4102: {
			dialog.progressDialog.dismiss();
			dialog.timeoutTimer.cancel();
			dialog.dismiss();
			break;
		}
		case 4099: {
			// Sent by UserInfoListener with the screen name as obj.
			String userName = (String) msg.obj;
			dialog.userNameView.setText(userName);
			break;
		}
		case 4114: {
			NetworkChecker.showNetworkError(context);
			break;
		}
		case 4113: {
			dialog.progressDialog.dismiss();
			dialog.timeoutTimer.cancel();
			String errorMessage = (String) msg.obj;
			// When finished is set, a short toast takes the place of the failure dialog.
			if (dialog.finished)
				Toast.makeText(context, R.string.share_fail,
						Toast.LENGTH_SHORT).show();
			else
				dialog.showFailDialog(context, errorMessage);
			System.gc();
			break;
		}
		case 4105: {
			dialog.timeoutTimer.cancel();
			if (dialog.finished) {
				Toast.makeText(context, R.string.share_success,
						Toast.LENGTH_SHORT).show();
				dialog.progressDialog.dismiss();
				if (SinaShareDialog.authorized) {
					shareHelper.snsGiveNest();
				}
			} else {
				SinaShareDialog.showSuccessDialog(dialog, context);
				dialog.progressDialog.dismiss();
			}
			break;
		}
		case 4101: {
			Toast.makeText(context, R.string.share_please_login,
					Toast.LENGTH_SHORT).show();
			break;
		}
		case 4103: {
			// A timeout cancels the upload first; the prompt appears only if the progress dialog
			// was still showing.
			dialog.uploadTask.cancel();
			if (dialog.progressDialog.isShowing()) {
				dialog.progressDialog.dismiss();
				if (!dialog.finished) {
					SinaShareDialog.requestTimeoutDialog(dialog, context);
				} else {
					Toast
							.makeText(context, R.string.share_timeover,
									Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case 4116: {
			String tip = context.getResources().getString(
					R.string.share_char_over, msg.arg1);
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
			break;
		}
		case 4121: {
			SinaShareDialog.accessToken.getToken();
			dialog.followAuthor();
			break;
		}
		}
		} catch (Exception e) {
			
		}
	}

}
