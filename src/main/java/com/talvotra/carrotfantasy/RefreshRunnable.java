package com.talvotra.carrotfantasy;

final class RefreshRunnable
  implements Runnable
{
  final TencentShareDialog.OAuthListener holder;

  RefreshRunnable(TencentShareDialog.OAuthListener paramOAuthListener)
  {
    this.holder = paramOAuthListener;
  }

  public final void run()
  {
    this.holder.outer.refreshUserInfo();
  }
}
