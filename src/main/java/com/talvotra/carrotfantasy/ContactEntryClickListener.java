/*
 * On each tap, builds and shows a new contact dialog on the main activity instance, leaving the
 * conversation dialog open beneath it.
 */
package com.talvotra.carrotfantasy;

import android.view.View;

final class ContactEntryClickListener implements View.OnClickListener {
    	
        final FeedbackConversationDialog dialog;
        
        ContactEntryClickListener(final FeedbackConversationDialog fcd) {
        	dialog = fcd ;
        }

        @Override
        public final void onClick(View v) {
            new FeedbackContactDialog(CarrotFantasy.instance).show();
        }
    }
