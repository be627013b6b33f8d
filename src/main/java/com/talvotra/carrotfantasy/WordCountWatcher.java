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

    WordCountWatcher(TencentShareDialog paramTencentShareDialog) {
        owner = paramTencentShareDialog;
    }

    public final void afterTextChanged(Editable paramEditable) {
        int i = StringUtils.weightedLength(owner.weiboEdit.getText().toString());
        // halve the weighted length, rounding up
        owner.textLength = (i % 2 + i / 2);
        owner.countText.setText("" + (140 - owner.textLength));
        selectionStart = owner.weiboEdit.getSelectionStart();
        selectionEnd = owner.weiboEdit.getSelectionEnd();
        if (owner.textLength > 140) {
            Toast.makeText(CarrotFantasy.instance, R.string.share_text_toolong, Toast.LENGTH_SHORT).show();
            if (selectionStart == selectionEnd) {
                owner.weiboEdit.setText(previousText);
            } else {
                paramEditable.delete(selectionStart - 1, selectionEnd);
                owner.weiboEdit.setText(paramEditable);
            }
            int k = selectionStart;
            owner.weiboEdit.setSelection(k);
        }
    }

    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        previousText = owner.weiboEdit.getText().toString();
    }

    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }
}
