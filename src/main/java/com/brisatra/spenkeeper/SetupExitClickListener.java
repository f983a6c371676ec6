/*
 * Click handler that dismisses the dialog before finishing the setup activity; the which argument
 * is ignored, so any button exits.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupExitClickListener implements DialogInterface.OnClickListener {
    final SPenSetupActivity activity;

    SetupExitClickListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
