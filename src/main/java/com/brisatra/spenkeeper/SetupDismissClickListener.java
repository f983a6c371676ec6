/*
 * Button handler that closes the dialog first and then finishes the setup activity, whichever
 * button was pressed.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupDismissClickListener implements DialogInterface.OnClickListener {
    final SPenSetupActivity activity;

    SetupDismissClickListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
