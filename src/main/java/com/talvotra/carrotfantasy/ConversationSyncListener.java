/*
 * Receives the outcome of a conversation sync started by the conversation dialog and repaints that
 * dialog's reply list when user replies are reported sent.
 */
package com.talvotra.carrotfantasy;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

final class ConversationSyncListener implements Conversation.SyncListener {
    	
        final FeedbackConversationDialog dialog;
        
        ConversationSyncListener(final FeedbackConversationDialog fcd) {
        	dialog = fcd ;
        }

        @Override
        public final void onReceiveDevReply(List<DevReply> newReplyList) {
            // empty
        }

        @Override
        public final void onSendUserReply(List<Reply> replyList) {
            // The adapter re-reads the conversation's reply list, so this shows the replies just
            // sent.
            dialog.adapter.notifyDataSetChanged();
        }
    }
