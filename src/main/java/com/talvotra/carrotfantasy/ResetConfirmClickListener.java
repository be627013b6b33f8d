/*
 * Confirms a reset by posting message 8 to the shared handler, whichever dialog button was
 * pressed.
 */
package com.talvotra.carrotfantasy;

import android.content.DialogInterface;
import android.os.Message;

final class ResetConfirmClickListener implements DialogInterface.OnClickListener {
        ResetConfirmClickListener() {
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
        	Message msg = new Message();
    		msg.what = 8;
    		CarrotFantasy.share.sendMessage(msg);
            }
    }
