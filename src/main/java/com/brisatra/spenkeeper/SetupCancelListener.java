/*
 * Handles a dialog cancel, such as a back press, by finishing the setup activity.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupCancelListener implements DialogInterface.OnCancelListener {
    final SPenSetupActivity activity;

    SetupCancelListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
