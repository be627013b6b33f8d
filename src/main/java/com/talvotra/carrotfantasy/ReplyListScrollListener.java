/*
 * Keeps the hidden pull-down header out of view during flings: when a fling reaches the top row,
 * the list moves back to the first reply.
 */
package com.talvotra.carrotfantasy;

import android.widget.AbsListView;

final class ReplyListScrollListener implements AbsListView.OnScrollListener {
        /**
         * Last state reported by the list, read by onScroll.
         */
        private int scrollState;
        final FeedbackConversationDialog dialog;
        
        ReplyListScrollListener(final FeedbackConversationDialog fcd) {
        	dialog = fcd ;
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
            if (scrollState == SCROLL_STATE_FLING && firstVisible == 0) {
                dialog.replyList.setSelection(1);
            }
        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }
    }
