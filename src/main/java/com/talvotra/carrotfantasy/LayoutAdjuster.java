/*
 * Runnable that moves the edit layout up by setting its top margin to minus editTextLayout's
 * current top, then asks for a new layout pass.
 */
package com.talvotra.carrotfantasy;

final class LayoutAdjuster
  implements Runnable
{
  final TencentShareDialog owner;

  LayoutAdjuster(TencentShareDialog dialog)
  {
    owner = dialog;
  }

  public final void run()
  {
    owner.editLayoutParams.topMargin = (-owner.editTextLayout.getTop());
    owner.editLayout.requestLayout();
  }
}
