package com.talvotra.carrotfantasy;

final class LayoutAdjustRunnable
  implements Runnable
{
  LayoutAdjustRunnable(SinaShareDialog caller)
  {
    this.owner = caller;
  }

  /**
   * A negative margin equal to the field's top shifts the layout until the field meets the top
   * edge.
   */
  public final void run()
  {
    this.owner.editLayoutParams.topMargin = (-this.owner.editTextLayout.getTop());
    this.owner.editLayout.requestLayout();
  }
  final SinaShareDialog owner;
}
