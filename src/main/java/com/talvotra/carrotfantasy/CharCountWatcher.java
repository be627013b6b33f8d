/*
 * Enforces the length limit on the share text. Before each edit it saves the current text. After
 * the edit it recomputes the owner's wordCount, shows how many remain, and rolls the edit back
 * once wordCount exceeds 140.
 */
package com.talvotra.carrotfantasy;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.talvotra.carrotfantasy.share.StringUtils;

final class CharCountWatcher
  implements TextWatcher
{
  CharCountWatcher(SinaShareDialog caller)
  {
    this.owner = caller;
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
    // This snapshot is taken before the edit so that a change which makes the text too long can be
    // undone when the cursor is collapsed.
    this.lastText = this.owner.contentEdit.getText().toString();
  }

  public final void afterTextChanged(Editable s)
  {
    int count = StringUtils.weightedLength(this.owner.contentEdit.getText().toString());
    // weightedLength is halved and rounded up: a length of 281 gives 141 words and shows -1
    // remaining.
    this.owner.wordCount = (count / 2 + count % 2);
    this.owner.remainingCountView.setText("" + (140 - this.owner.wordCount));
    this.selectionStart = this.owner.contentEdit.getSelectionStart();
    this.selectionEnd = this.owner.contentEdit.getSelectionEnd();
    if (this.owner.wordCount > 140)
    {
      Toast.makeText(CarrotFantasy.instance, R.string.share_text_toolong, Toast.LENGTH_SHORT).show();
      if (this.selectionStart != this.selectionEnd)
      {
        s.delete(this.selectionStart - 1, this.selectionEnd);
        // setText re-enters this watcher, which then counts the shortened text again.
        this.owner.contentEdit.setText(s);
      }
      else
      {
        this.owner.contentEdit.setText(this.lastText);
      }
      // Puts the cursor back at the position it had after the rejected edit.
      this.owner.contentEdit.setSelection(this.selectionStart);
    }
  }
  private String lastText;
  final SinaShareDialog owner;
  private int selectionEnd;
  private int selectionStart;
}
