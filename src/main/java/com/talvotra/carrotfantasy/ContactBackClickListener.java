/*
 * Closes the contact dialog given at construction whenever its back button is tapped.
 */
package com.talvotra.carrotfantasy;

import android.view.View;

final class ContactBackClickListener implements View.OnClickListener {
        final FeedbackContactDialog dialog;
        
        ContactBackClickListener(final FeedbackContactDialog fcd) { dialog = fcd ; }

		@Override
        public final void onClick(View v) {
            dialog.dismiss();
        }
    }
