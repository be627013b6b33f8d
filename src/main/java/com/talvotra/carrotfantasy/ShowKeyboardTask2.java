package com.talvotra.carrotfantasy;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask2 extends TimerTask
{
  ShowKeyboardTask2(SinaShareDialog caller)
  {
    this.owner = caller;
  }

  public final void run()
  {
    this.owner.inputMethodManager = ((InputMethodManager)this.owner.seekText.getContext().getSystemService("input_method"));
    // Toggles rather than shows, so a second run hides a keyboard that is already open.
    this.owner.inputMethodManager.toggleSoftInput(0, 1);
  }
  final SinaShareDialog owner;
}
