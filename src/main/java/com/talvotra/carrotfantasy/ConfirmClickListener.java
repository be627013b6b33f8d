package com.talvotra.carrotfantasy;

import android.content.DialogInterface;
import android.os.Message;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final TencentShareDialog.ShareProgressDialog holder;
    final TencentShareDialog owner;

    ConfirmClickListener(TencentShareDialog.ShareProgressDialog paramShareProgressDialog, TencentShareDialog paramTencentShareDialog) {
        this.holder = paramShareProgressDialog;
        this.owner = paramTencentShareDialog;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (!this.holder.outer.sending) {
            this.holder.outer.sending = true;
            Message localMessage = new Message();
            localMessage.what = 4102;
            this.holder.outer.resultHandler.sendMessage(localMessage);
            TencentShareDialog.cancelShare(this.holder.outer);
            this.holder.outer.sending = false;
        }
    }
}
