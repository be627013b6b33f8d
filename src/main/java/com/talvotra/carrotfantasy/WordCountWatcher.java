/*
 * Text watcher that keeps the weibo edit box within 140 counted units and shows how many remain.
 * beforeTextChanged saves the current text. afterTextChanged recomputes the length and, when it is
 * over 140, shows a toast and rolls back the edit.
 */
package com.talvotra.carrotfantasy;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.talvotra.carrotfantasy.share.StringUtils;

final class WordCountWatcher implements TextWatcher {
    private int selectionEnd;

    private int selectionStart;

    private String previousText;

    final TencentShareDialog owner;

    WordCountWatcher(TencentShareDialog dialog) {
        owner = dialog;
    }

    public final void afterTextChanged(Editable s) {
        int length = StringUtils.weightedLength(owner.weiboEdit.getText().toString());
        // halve the weighted length, rounding up
        owner.textLength = (length % 2 + length / 2);
        // For example, a weighted length of 7 gives 7 % 2 + 7 / 2 = 4, so 136 is shown.
        owner.countText.setText("" + (140 - owner.textLength));
        selectionStart = owner.weiboEdit.getSelectionStart();
        selectionEnd = owner.weiboEdit.getSelectionEnd();
        if (owner.textLength > 140) {
            Toast.makeText(CarrotFantasy.instance, R.string.share_text_toolong, Toast.LENGTH_SHORT).show();
            // With no selection range the saved text is restored whole. With a range, the
            // characters from one before the selection start up to its end are deleted instead,
            // and the cursor goes back to the old selection start.
            if (selectionStart == selectionEnd) {
                owner.weiboEdit.setText(previousText);
            } else {
                s.delete(selectionStart - 1, selectionEnd);
                owner.weiboEdit.setText(s);
            }
            owner.weiboEdit.setSelection(selectionStart);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = owner.weiboEdit.getText().toString();
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
