package com.brisatra.spenkeeper;

import android.content.DialogInterface;

/**
 * Retry button: closes the dialog and restarts setup at the detect step.
 */
class SetupRetryClickListener implements DialogInterface.OnClickListener {
    final SPenSetupActivity activity;

    SetupRetryClickListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.goToStep(SPenSetupActivity.stepDetect);
    }
}
