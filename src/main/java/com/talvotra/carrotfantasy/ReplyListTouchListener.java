/*
 * Drives the conversation list's pull-down header from raw touches. Touch-down records the start
 * Y, moves at the top of the list stretch the header's top padding, and release either keeps the
 * header at its normal padding or hides it again. Every path returns false, so the list still
 * scrolls normally.
 */
package com.talvotra.carrotfantasy;

import android.view.MotionEvent;
import android.view.View;

final class ReplyListTouchListener implements View.OnTouchListener {
        final FeedbackConversationDialog dialog;
        
        ReplyListTouchListener(final FeedbackConversationDialog fcd) {
        	dialog = fcd ;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent ev) {
            // The count includes the header row, so fewer than two rows means no replies and pulls
            // are ignored.
            if (dialog.replyList.getAdapter().getCount() < 2) {
                // should not be able to show dev reply loading progress bar
                return false;
            }
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dialog.touchStartY = ((int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                int historySize = ev.getHistorySize();
                for (int p = 0; p < historySize; p++) {
                    if (dialog.replyList.getFirstVisiblePosition() == 0) {
                        int y = (int) ev.getHistoricalY(p);
                        // Drag distance minus header height, damped by 1.7; e.g. a 200 px drag
                        // with a 100 px header gives (200-100)/1.7 = 58, while drags shorter than
                        // the header stay negative.
                        int paddingTop = (int) ((y - dialog.touchStartY - dialog.headerHeight) / 1.7);
                        dialog.headerView.setVisibility(View.VISIBLE);
                        dialog.headerView.setPadding(dialog.headerView.getPaddingLeft(), paddingTop, dialog.headerView.getPaddingRight(), dialog.headerView.getPaddingBottom());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:                
                if (dialog.replyList.getFirstVisiblePosition() == 0) {

                    // The header stays if it was pulled 20 px past its height or its top is still
                    // below the list top.
                    if (dialog.headerView.getBottom() >= dialog.headerHeight + 20
                            || dialog.headerView.getTop() > 0) {
                        dialog.headerView.setVisibility(View.VISIBLE);
                        dialog.headerView.setPadding(dialog.headerView.getPaddingLeft(), dialog.headerPaddingTop, dialog.headerView.getPaddingRight(), dialog.headerView.getPaddingBottom());
                        break;
                    }
                }
                dialog.replyList.setSelection(1);
                dialog.headerView.setVisibility(View.GONE);
                dialog.headerView.setPadding(dialog.headerView.getPaddingLeft(),-dialog.headerHeight, dialog.headerView.getPaddingRight(), dialog.headerView.getPaddingBottom());
                break;
            default:
                break;
            }
            return false;
        }
    }
