/*
 * When the dialog is cancelled, the activity runs launchKeeper and then finishes, the same as the
 * reset click path.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupResetCancelListener implements DialogInterface.OnCancelListener {
    final SPenSetupActivity activity;

    SetupResetCancelListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.launchKeeper();
        activity.finish();
    }
}
