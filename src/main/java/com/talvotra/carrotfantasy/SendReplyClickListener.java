/*
 * Sends the typed reply from the conversation dialog. Each tap first stores the version code and
 * channel id under the "info" contact key, even when the reply is empty. A non-empty reply is then
 * cleared from the input, added to the conversation and synced, and the soft keyboard is hidden.
 */
package com.talvotra.carrotfantasy;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

final class SendReplyClickListener implements View.OnClickListener {
    	
        final FeedbackConversationDialog dialog;
        
        SendReplyClickListener(final FeedbackConversationDialog fcd) {
        	dialog = fcd ;
        }

        @Override
        public final void onClick(View v) {
            UserInfo userInfo = dialog.feedbackAgent.getUserInfo();
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            Map<String, String> contact = userInfo.getContact();
            if (contact == null) {
                contact = new HashMap<String, String>();
            }
            String versionLabel = CarrotFantasy.instance.getResources().getString(R.string.versioncode);
            int versionCodeInt = shareHelper.versionCode();
            String channelLabel = CarrotFantasy.instance.getResources().getString(R.string.channlecode);
            String channelIdString = shareHelper.getChannelId();   
            // Writes only the "info" entry, leaving the "plain" contact saved by the contact
            // dialog in place.
            contact.put("info", versionLabel + versionCodeInt + channelLabel+channelIdString );
            
            userInfo.setContact(contact);
            dialog.feedbackAgent.setUserInfo(userInfo);
            String content = dialog.replyInput.getEditableText().toString().trim();
            // The trimmed text decides, so whitespace-only input sends nothing.
            if (content != null && !content.equals("")) {
                dialog.replyInput.getEditableText().clear();
                dialog.conversation.addUserReply(content);
                // Starts a sync whose listener repaints the list when sent replies are reported.
                dialog.loadReplies();
                InputMethodManager imm;
                imm = (InputMethodManager)CarrotFantasy.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {// hide IME
                    imm.hideSoftInputFromWindow(dialog.replyInput.getWindowToken(), 0);
                }
            }
        }
    }
