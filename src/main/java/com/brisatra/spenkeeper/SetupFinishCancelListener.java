/*
 * Finishes the setup activity when the dialog is cancelled, matching the click path in
 * SetupFinishClickListener but without the explicit dismiss.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupFinishCancelListener implements DialogInterface.OnCancelListener {
    final SPenSetupActivity activity;

    SetupFinishCancelListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
