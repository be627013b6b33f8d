/*
 * Close button of the share dialog: dismisses it, and nothing typed is saved.
 */
package com.talvotra.carrotfantasy;

import android.view.View;

final class TencentCloseClickListener
  implements View.OnClickListener
{
  final TencentShareDialog owner;

  TencentCloseClickListener(TencentShareDialog dialog)
  {
    owner = dialog;
  }

  public final void onClick(View v)
  {
    owner.dismiss();
  }
}
