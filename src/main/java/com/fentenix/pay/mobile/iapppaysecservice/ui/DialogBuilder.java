/*
 * Fluent wrapper over AlertDialog.Builder: callers chain setMessage, notCancelable and
 * setListener, then show adds the single positive button and displays the dialog.
 */
package com.fentenix.pay.mobile.iapppaysecservice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fentenix.pay.mobile.iapppaysecservice.utils.ResourceHelper;

/**
 * 支付界面的提示对话框：一条消息和一个确定按钮。
 */
public class DialogBuilder {
	private final Activity activity;
	private final AlertDialog.Builder builder;
	/**
	 * Kept until show, so setListener may come before or after the other setters.
	 */
	private DialogInterface.OnClickListener listener;

	public DialogBuilder(Activity activity) {
		this.activity = activity;
		builder = new AlertDialog.Builder(activity);
	}

	public DialogBuilder setMessage(int messageId) {
		builder.setMessage(messageId);
		return this;
	}

	public DialogBuilder notCancelable() {
		builder.setCancelable(false);
		return this;
	}

	public DialogBuilder setListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	public AlertDialog show() {
		// The pay_ok label is found by name at show time; with no listener set, the button just
		// closes the dialog.
		builder.setPositiveButton(ResourceHelper.getResourceId(activity, "string", "pay_ok"), listener);
		return builder.show();
	}
}
