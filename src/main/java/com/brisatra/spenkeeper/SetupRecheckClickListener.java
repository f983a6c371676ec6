/*
 * Recheck button: closes the dialog and then calls checkSupport on the setup activity, whatever
 * button index is passed in.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class SetupRecheckClickListener implements DialogInterface.OnClickListener {
    final SPenSetupActivity activity;

    SetupRecheckClickListener(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.checkSupport();
    }
}
