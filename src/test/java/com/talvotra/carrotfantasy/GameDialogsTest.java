/*
 * Checks the dialogs and notices the game asks for through shareHelper calls. These are the reset
 * confirmation with its two buttons, the progress call whose number picks a spinner or an error
 * box, and the device notice. It also covers toasts that the handler shows when messages are
 * posted to it directly. Each test starts the game first in startGame, so every call finds a
 * running activity.
 */
package com.talvotra.carrotfantasy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialogs and notices that the game asks for. */
@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest {
    private final Host host = new Host();

    @Before
    public void startGame() {
        host.exec("start CarrotFantasy");
    }

    @Test
    public void resetAsksFirstAndResetsOnConfirm() {
        String asked = host.exec("call shareHelper.reset_Game");
        assertTrue(asked, asked.contains("Reset the game") && asked.contains("Reset now?"));
        // Nothing reaches the engine until the dialog is answered.
        assertFalse(asked, asked.contains("resetGame"));
        // Button3 leaves the reset undone, so the question is asked again before button1 confirms
        // it.
        String cancelled = host.exec("tap android:button3");
        assertFalse(cancelled, cancelled.contains("resetGame"));
        host.exec("call shareHelper.reset_Game");
        String confirmed = host.exec("tap android:button1");
        assertTrue(confirmed, confirmed.contains("[engine] shareHelper.resetGame()"));
    }

    @Test
    public void progressSpinsAboveOneElseShowsAMessageBox() {
        // An argument of 3 gives a spinning ProgressDialog and 1 gives an AlertDialog with the
        // failure text; dismissprog leaves no dialog on screen.
        String spinning = host.exec("call shareHelper.showprog 3");
        assertTrue(spinning, spinning.contains("dialog: ProgressDialog") && spinning.contains("Getting your CD key"));
        String dismissed = host.exec("call shareHelper.dismissprog");
        assertFalse(dismissed, dismissed.contains("dialog:"));
        String box = host.exec("call shareHelper.showprog 1");
        assertTrue(box, box.contains("dialog: AlertDialog") && box.contains("The request failed"));
    }

    @Test
    public void deviceNoticeAndToasts() {
        String notice = host.exec("call shareHelper.I9100_Game");
        assertTrue(notice, notice.contains("Notice") && notice.contains("may run slowly"));
        // nothing of the Java side posts 4 or 32: the handler's toasts, as the game posts them
        for (int what : new int[] {4, 32}) {
            Message message = new Message();
            message.what = what;
            message.obj = "toast " + what;
            // The messages go straight to the handler CarrotFantasy.share, and the screen command
            // then lists both toasts it made.
            CarrotFantasy.share.sendMessage(message);
        }
        String toasts = host.exec("screen");
        assertTrue(toasts, toasts.contains("toast: toast 4") && toasts.contains("toast: toast 32"));
    }
}
