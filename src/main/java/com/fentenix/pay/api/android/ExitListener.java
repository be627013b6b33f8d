/*
 * Dialog button handler that dismisses the dialog, then finishes the activity given at
 * construction, closing that screen.
 */
package com.fentenix.pay.api.android;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 提示框确定后关闭支付界面。
 */
public class ExitListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public ExitListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
