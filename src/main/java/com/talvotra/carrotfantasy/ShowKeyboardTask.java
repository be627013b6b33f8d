package com.talvotra.carrotfantasy;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask
  extends TimerTask
{
  final TencentShareDialog owner;

  ShowKeyboardTask(TencentShareDialog paramTencentShareDialog)
  {
    owner = paramTencentShareDialog;
  }

  public final void run()
  {
    owner.inputMethodManager = ((InputMethodManager)owner.searchEdit.getContext().getSystemService("input_method"));
    owner.inputMethodManager.toggleSoftInput(0, 1);
  }
}
