/*
 * Close button of the share progress dialog: posts 4102 to the share dialog's resultHandler, then
 * marks the send finished through cancelShare.
 */
package com.talvotra.carrotfantasy;

import android.content.DialogInterface;
import android.os.Message;

final class TencentCancelClickListener implements DialogInterface.OnClickListener {
    final TencentShareDialog.ShareProgressDialog holder;
    final TencentShareDialog owner;

    TencentCancelClickListener(TencentShareDialog.ShareProgressDialog progressDialog, TencentShareDialog dialog) {
        this.holder = progressDialog;
        this.owner = dialog;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // sending is true while the body runs and is cleared after it; a call that finds it
        // already true does nothing.
        if (!this.holder.outer.sending) {
            this.holder.outer.sending = true;
            Message msg = new Message();
            msg.what = 4102;
            this.holder.outer.resultHandler.sendMessage(msg);
            TencentShareDialog.cancelShare(this.holder.outer);
            this.holder.outer.sending = false;
        }
    }
}
