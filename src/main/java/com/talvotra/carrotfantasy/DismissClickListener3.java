package com.talvotra.carrotfantasy;

import android.view.View;

/**
 * Closes the contact dialog without saving anything typed.
 */
final class DismissClickListener3 implements View.OnClickListener {
        final FeedbackContactDialog dialog;
        
        DismissClickListener3(final FeedbackContactDialog fcd) { dialog = fcd ; }

		@Override
        public final void onClick(View v) {
            dialog.dismiss();
        }
    }
