/*
 * Full-screen dialog where the user views and edits the contact info kept by the feedback agent.
 * onCreate loads the saved contact text, strips the labels the save listener wrapped around it,
 * shows when it was last updated and raises the keyboard when nothing is saved. The back and save
 * buttons go to separate listeners, and the save listener reads this dialog's agent and input
 * field.
 */
package com.talvotra.carrotfantasy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class FeedbackContactDialog extends Dialog {
    /**
     * Shared with the save listener, which writes the edited user info back through it.
     */
    FeedbackAgent        feedbackAgent;
    /**
     * Read by the save listener when the user saves.
     */
    EditText             contactInput;
    private ImageView    backButton;
    private ImageView    saveButton;
    private TextView     updateTimeView;

    public FeedbackContactDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.umeng_fb_activity_contact);

        // The window attributes object is set to the main activity's full display size, e.g. 1080
        // by 1920 pixels.
        ViewGroup.LayoutParams layoutParams= getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        CarrotFantasy.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
           int  screenWidth = dm.widthPixels;
           int  screenHeight = dm.heightPixels;
           layoutParams.height = screenHeight;
           layoutParams.width=screenWidth;

        feedbackAgent = new FeedbackAgent(CarrotFantasy.instance);

        this.backButton = ((ImageView) findViewById(R.id.umeng_fb_back));
        this.saveButton = ((ImageView) findViewById(R.id.umeng_fb_save));
        this.contactInput = ((EditText) findViewById(R.id.umeng_fb_contact_info));
        this.updateTimeView = ((TextView) findViewById(R.id.umeng_fb_contact_update_at));

        // load saved contact info
        try {
            // A null user info or contact map (first use) reads as no contact. The buttons are
            // still wired afterwards either way.
            UserInfo userInfo = feedbackAgent.getUserInfo();
            Map<String, String> contact = userInfo == null ? null : userInfo.getContact();
            String contactText = contact == null ? null : contact.get("plain");
            // Saving wraps the typed contact in the contact, version and channel labels; only the
            // typed part is shown, so that saving again does not wrap it twice.
            String label = CarrotFantasy.instance.getResources().getString(R.string.conversion);
            String versionLabel = CarrotFantasy.instance.getResources().getString(R.string.versioncode);
            // With label L and version label V, a stored "L" + "me@x" + "V12..." yields "me@x";
            // the lastIndexOf check requires V to follow the prefix, so a text with V inside L is
            // shown whole.
            if (contactText != null && contactText.startsWith(label) && contactText.lastIndexOf(versionLabel) >= label.length()) {
                contactText = contactText.substring(label.length(), contactText.lastIndexOf(versionLabel));
            }
            contactInput.setText(contactText);

            // load "updated at" info
            long lastModifiedMillis = feedbackAgent.getUserInfoLastUpdateAt();
            // Zero or less means no update time is recorded, so the line is hidden.
            if (lastModifiedMillis > 0) {
                Date lastModifiedDate = new Date(lastModifiedMillis);
                String body = CarrotFantasy.instance.getResources().getString(R.string.umeng_fb_contact_update_at);
                updateTimeView.setText(body + SimpleDateFormat.getDateTimeInstance().format(lastModifiedDate));
                updateTimeView.setVisibility(View.VISIBLE);
            } else {
                updateTimeView.setVisibility(View.GONE);
            }

            // With no saved contact, focus the input and force the soft keyboard open so the user
            // can type at once.
            if (contactText == null || contactText.equals("")) {
                InputMethodManager imm;
                contactInput.requestFocus();
                imm = (InputMethodManager)CarrotFantasy.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }

        } catch (NullPointerException e) {
            // Only a null pointer is caught; it prints its trace and setup goes on to wire the
            // buttons.
            e.printStackTrace();
        }

        backButton.setOnClickListener(new ContactBackClickListener(this));
        // The save listener reads the agent and input set above, so these must exist before any
        // tap.
        saveButton.setOnClickListener(new SaveContactClickListener(this));
    }
}
