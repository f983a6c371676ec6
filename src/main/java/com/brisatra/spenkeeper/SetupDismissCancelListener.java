/*
 * Cancel handler for a setup dialog: cancelling, for example with the back button, finishes the
 * setup activity with no further steps.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupDismissCancelListener implements DialogInterface.OnCancelListener {
    final SPenSetupActivity activity;

    SetupDismissCancelListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
