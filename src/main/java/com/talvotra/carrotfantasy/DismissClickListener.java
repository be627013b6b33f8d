/*
 * Click listener that closes the Sina share dialog it was built with.
 */
package com.talvotra.carrotfantasy;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	DismissClickListener(SinaShareDialog shareDialog) {
		dialog = shareDialog;
	}

	final SinaShareDialog dialog;

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
