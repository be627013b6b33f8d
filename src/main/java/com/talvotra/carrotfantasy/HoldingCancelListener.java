package com.talvotra.carrotfantasy;

import android.content.DialogInterface;
import android.os.Message;

final class HoldingCancelListener implements DialogInterface.OnClickListener
{
    final SinaShareDialog.ShareProgressDialog holder;
    final SinaShareDialog owner;

    HoldingCancelListener(SinaShareDialog.ShareProgressDialog paramShareProgressDialog, SinaShareDialog paramSinaShareDialog)
    {
        this.holder = paramShareProgressDialog;
        this.owner = paramSinaShareDialog;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        if (!this.owner.isClicking)
        {
            this.owner.isClicking = true;
            Message localMessage = new Message();
            localMessage.what = 4102;
            this.owner.shareHandler.sendMessage(localMessage);
            SinaShareDialog.markTimedOut(this.owner);
            this.owner.isClicking = false;
        }
    }
}
