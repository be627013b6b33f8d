/*
 * Cancel-button listener for the Sina share progress dialog. It posts message code 4102 to the
 * owner's shareHandler and then marks the share as cancelled through
 * SinaShareDialog.markCancelled.
 */
package com.talvotra.carrotfantasy;

import android.content.DialogInterface;
import android.os.Message;

final class HoldingCancelListener implements DialogInterface.OnClickListener
{
    final SinaShareDialog.ShareProgressDialog holder;
    final SinaShareDialog owner;

    HoldingCancelListener(SinaShareDialog.ShareProgressDialog progressDialog, SinaShareDialog dialog)
    {
        this.holder = progressDialog;
        this.owner = dialog;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // isClicking blocks re-entry while a click is being handled; it is reset before returning,
        // so later clicks go through again.
        if (!this.owner.isClicking)
        {
            this.owner.isClicking = true;
            Message msg = new Message();
            msg.what = 4102;
            this.owner.shareHandler.sendMessage(msg);
            SinaShareDialog.markCancelled(this.owner);
            this.owner.isClicking = false;
        }
    }
}
