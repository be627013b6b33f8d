/*
 * Switch-account button of the Sina share dialog. With network type 1 it posts 101, the code the
 * send button posts for an invalid token; otherwise it posts 4114 with the type in arg1.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;
import android.view.View;

import com.talvotra.carrotfantasy.share.NetworkChecker;

final class SinaSwitchAccountClickListener implements View.OnClickListener {

	SinaSwitchAccountClickListener(SinaShareDialog shareDialog) {
		dialog = shareDialog;
	}
	
	final SinaShareDialog dialog;
	
	@Override
	public final void onClick(View v) {
		int state = NetworkChecker.getNetworkType(CarrotFantasy.instance);
		if (state != 1) {
			Message msg = new Message();
			msg.what = 4114;
			msg.arg1 = state;
			dialog.shareHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 101;
			dialog.shareHandler.sendMessage(msg);
		}
	}

}
