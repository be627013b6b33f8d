/*
 * Saves the contact typed in the contact dialog into the feedback agent's user info, wrapped with
 * labels, the version code and the channel id, then closes the dialog.
 */
package com.talvotra.carrotfantasy;

import android.view.View;

import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/*
 * 保存用户反馈的联系方式
 * 
 */

final class SaveContactClickListener implements View.OnClickListener {
    	
        final FeedbackContactDialog dialog;
        
        SaveContactClickListener(final FeedbackContactDialog fcd) {
        	dialog = fcd ;
        }

        @Override
        public final void onClick(View v) {
            try {
                UserInfo userInfo = dialog.feedbackAgent.getUserInfo();
                // A missing user info or contact map starts empty, so the first save still works.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                Map<String, String> contact = userInfo.getContact();
                if (contact == null) {
                    contact = new HashMap<String, String>();
                }
                String contactText = dialog.contactInput.getEditableText().toString();
                String conversionLabel = CarrotFantasy.instance.getResources().getString(R.string.conversion);
                String versionLabel = CarrotFantasy.instance.getResources().getString(R.string.versioncode);
                int versionCodeInt = shareHelper.versionCode();
                String channelLabel = CarrotFantasy.instance.getResources().getString(R.string.channlecode);
                String channelIdString = shareHelper.getChannelId();
                // E.g. typed "x", code 12, channel "c" stores L+"x"+V+"12"+C+"c" under "plain";
                // the contact dialog strips this wrapping on load.
                contact.put("plain",conversionLabel+contactText+versionLabel+versionCodeInt+channelLabel+channelIdString);
                
                userInfo.setContact(contact);
                dialog.feedbackAgent.setUserInfo(userInfo);
                dialog.dismiss();
            } catch (Exception e) {
                // Any failure prints its trace and leaves the dialog open.
                e.printStackTrace();
            }
        }
    }
