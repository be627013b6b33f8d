/*
 * Moves the edit area up by the text area's current top offset, using a negative top margin, then
 * requests a new layout.
 */
package com.talvotra.carrotfantasy;

final class LayoutAdjustRunnable
  implements Runnable
{
  LayoutAdjustRunnable(SinaShareDialog caller)
  {
    this.owner = caller;
  }

  public final void run()
  {
    this.owner.editAreaParams.topMargin = (-this.owner.editTextArea.getTop());
    this.owner.editArea.requestLayout();
  }
  final SinaShareDialog owner;
}
