/*
 * Timer task that toggles the soft keyboard for the owning dialog's text field, storing the input
 * method manager in that dialog's field.
 */
package com.talvotra.carrotfantasy;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class SinaShowKeyboardTask extends TimerTask
{
  SinaShowKeyboardTask(SinaShareDialog caller)
  {
    this.owner = caller;
  }

  public final void run()
  {
    this.owner.inputMethodManager = ((InputMethodManager)this.owner.seekText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
    // Toggling shows a hidden keyboard; a showing one is hidden only if it was opened implicitly.
    this.owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }
  final SinaShareDialog owner;
}
