package com.talvotra.carrotfantasy;

import android.view.View;

final class DismissClickListener2
  implements View.OnClickListener
{
  final TencentShareDialog owner;

  DismissClickListener2(TencentShareDialog paramTencentShareDialog)
  {
    owner = paramTencentShareDialog;
  }

  public final void onClick(View paramView)
  {
    owner.dismiss();
  }
}
