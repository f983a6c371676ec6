/*
 * Cancel handler that ends the setup activity when its dialog is cancelled, as
 * SetupExitClickListener does on a click.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupExitCancelListener implements DialogInterface.OnCancelListener {
    final SPenSetupActivity activity;

    SetupExitCancelListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
