/*
 * Closes the feedback conversation dialog given at construction whenever its back view is tapped.
 */
package com.talvotra.carrotfantasy;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
        final FeedbackConversationDialog dialog;
        
        BackClickListener(final FeedbackConversationDialog fcd) {
        	dialog = fcd ;
        }

        @Override
        public final void onClick(View v) {
            dialog.dismiss();
        }
    }
