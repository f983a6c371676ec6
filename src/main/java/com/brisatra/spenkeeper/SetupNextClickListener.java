/*
 * Next button: dismisses the dialog, then has the setup activity run recheckSupport; the button id
 * is not examined.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupNextClickListener implements DialogInterface.OnClickListener {
    final SPenSetupActivity activity;

    SetupNextClickListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.recheckSupport();
    }
}
