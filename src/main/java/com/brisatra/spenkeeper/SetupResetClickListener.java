/*
 * Reset button: dismisses the dialog, then calls launchKeeper and after it finish on the setup
 * activity, so setup closes once the keeper is launched.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupResetClickListener implements DialogInterface.OnClickListener {
    final SPenSetupActivity activity;

    SetupResetClickListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.launchKeeper();
        activity.finish();
    }
}
