/*
 * Restarts the game through shareHelper.resetGame on message 9 and ignores every other message.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;

final class ResetHandler extends umHelper {

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 9:
			shareHelper.resetGame();
			break;
		}
	}

}
