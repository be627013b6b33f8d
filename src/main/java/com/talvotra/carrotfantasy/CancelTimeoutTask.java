package com.talvotra.carrotfantasy;

import android.os.Message;

import java.util.TimerTask;

final class CancelTimeoutTask extends TimerTask
{
    final SinaShareDialog.ShareProgressDialog holder;
    final SinaShareDialog owner;

    CancelTimeoutTask(SinaShareDialog.ShareProgressDialog paramShareProgressDialog, SinaShareDialog paramSinaShareDialog)
    {
        this.holder = paramShareProgressDialog;
        this.owner = paramSinaShareDialog;
    }

    public final void run()
    {
        Message localMessage = new Message();
        localMessage.what = 4103;
        this.owner.shareHandler.sendMessage(localMessage);
    }
}
