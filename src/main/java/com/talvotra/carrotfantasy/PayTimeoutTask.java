package com.talvotra.carrotfantasy;

import android.os.Message;

import java.util.TimerTask;

final class PayTimeoutTask extends TimerTask {
    final TencentShareDialog.ShareProgressDialog holder;
    final TencentShareDialog owner;

    PayTimeoutTask(TencentShareDialog.ShareProgressDialog paramShareProgressDialog, TencentShareDialog paramTencentShareDialog) {
        holder = paramShareProgressDialog;
        owner = paramTencentShareDialog;
    }

    public final void run() {
        Message localMessage = new Message();
        localMessage.what = 4103;
        holder.outer.resultHandler.sendMessage(localMessage);
    }
}
