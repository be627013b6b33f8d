/*
 * Timer task that looks up the InputMethodManager through searchEdit's context, stores it in the
 * owner's inputMethodManager field and toggles the soft keyboard with the hide-implicit-only flag.
 */
package com.talvotra.carrotfantasy;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask
  extends TimerTask
{
  final TencentShareDialog owner;

  ShowKeyboardTask(TencentShareDialog dialog)
  {
    owner = dialog;
  }

  public final void run()
  {
    owner.inputMethodManager = ((InputMethodManager)owner.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
    owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }
}
