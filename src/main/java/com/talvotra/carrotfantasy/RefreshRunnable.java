/*
 * Runnable that calls refreshUserInfo on the TencentShareDialog that owns the given OAuthListener,
 * reached through its outer reference.
 */
package com.talvotra.carrotfantasy;

final class RefreshRunnable
  implements Runnable
{
  final TencentShareDialog.OAuthListener holder;

  RefreshRunnable(TencentShareDialog.OAuthListener listener)
  {
    this.holder = listener;
  }

  public final void run()
  {
    this.holder.outer.refreshUserInfo();
  }
}
