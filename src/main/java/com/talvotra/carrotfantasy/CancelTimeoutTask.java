/*
 * Timer task that, when it fires, posts message code 4103 to the owning Sina share dialog's
 * shareHandler, so that handler's thread deals with the timeout.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;

import java.util.TimerTask;

final class CancelTimeoutTask extends TimerTask
{
    final SinaShareDialog.ShareProgressDialog holder;
    final SinaShareDialog owner;

    CancelTimeoutTask(SinaShareDialog.ShareProgressDialog progressDialog, SinaShareDialog dialog)
    {
        this.holder = progressDialog;
        this.owner = dialog;
    }

    public final void run()
    {
        Message msg = new Message();
        msg.what = 4103;
        this.owner.shareHandler.sendMessage(msg);
    }
}
