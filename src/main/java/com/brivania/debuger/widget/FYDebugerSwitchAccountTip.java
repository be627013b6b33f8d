/*
 * A modal confirm dialog that shows a message and two buttons, tells an optional ConfirmListener
 * which button was pressed, and then dismisses itself. onCreateView inflates the layout, binds the
 * views and fills in text from the fragment arguments, in that order, because refreshContent
 * writes into the views that bindViews looks up. onCreateDialog removes the title bar, ignores
 * taps outside the dialog and swallows the back key, so the buttons are the only way to close it.
 * Arguments must be set before the dialog is shown, since refreshContent reads them without a null
 * check.
 */
package com.brivania.debuger.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYDebugerSwitchAccountTip extends DialogFragment implements View.OnClickListener{
    /**
     * May stay null; the buttons then only dismiss the dialog.
     */
    private ConfirmListener listener;
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button sureButton;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // View ids are resolved by resource name at run time through FYResUtils, so they are
        // compared with if/else rather than a switch on constants.
        if (id == FYResUtils.getId("zoom_sure")) {
            if (listener!=null)listener.onConfirm();
            // The listener runs before the dismiss. dismissAllowingStateLoss still closes the
            // dialog after the host has saved its state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        }  else if(id == FYResUtils.getId("zoom_cancel")){
            if (listener!=null)listener.onCancel();
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        View v = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_swtich"), container, false);
        bindViews(v);
        refreshContent();
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(false);
        // 拦截返回键
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's down event keeps the dialog from being cancelled by
                // back; every other key falls through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });

        return d;
    }

    public void bindViews(View v) {
        titleView = v.findViewById(FYResUtils.getId("tv_title"));
        titleView.setVisibility(View.GONE);
        contentView = v.findViewById(FYResUtils.getId("tv_content"));
        cancelButton = v.findViewById(FYResUtils.getId("zoom_cancel"));
        sureButton = v.findViewById(FYResUtils.getId("zoom_sure"));
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void refreshContent() {
        String title = getArguments().getString("title");
        if (title != null) titleView.setText(title);
        String content = getArguments().getString("content");
        if (content != null) contentView.setText(content);
        String btnTitle = getArguments().getString("btntitle");
        // A null or empty "btntitle" keeps the confirm button's label from the layout.
        if(!FYStringUtils.isEmpty(btnTitle)){
            sureButton.setText(btnTitle);
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
