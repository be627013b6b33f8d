/*
 * Timer task that startShare schedules for the send timeout. When it fires on the timer thread, it
 * posts 4103 to the share dialog's resultHandler, reached through the progress dialog's outer
 * field.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;

import java.util.TimerTask;

final class ShareTimeoutTask extends TimerTask {
    final TencentShareDialog.ShareProgressDialog holder;
    final TencentShareDialog owner;

    ShareTimeoutTask(TencentShareDialog.ShareProgressDialog progressDialog, TencentShareDialog dialog) {
        holder = progressDialog;
        owner = dialog;
    }

    public final void run() {
        Message msg = new Message();
        msg.what = 4103;
        holder.outer.resultHandler.sendMessage(msg);
    }
}
