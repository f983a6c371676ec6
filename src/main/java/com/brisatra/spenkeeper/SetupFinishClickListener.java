/*
 * On any button press, dismisses the dialog and then ends the setup activity; the id of the
 * pressed button is not examined.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupFinishClickListener implements DialogInterface.OnClickListener {
    final SPenSetupActivity activity;

    SetupFinishClickListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
