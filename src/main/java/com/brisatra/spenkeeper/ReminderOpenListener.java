/*
 * When the dialog's open button is clicked, asks the window to dismiss the keyguard, opens
 * SPenKeeperActivity and closes the reminder activity.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

class ReminderOpenListener implements DialogInterface.OnClickListener
{
    ReminderOpenListener(ReminderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // FLAG_DISMISS_KEYGUARD lets the next screen appear without an unlock step when the
        // keyguard is not secure.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        Intent runIntent = new Intent(activity, SPenKeeperActivity.class);
        activity.startActivity(runIntent);
        activity.finish();
    }

    final ReminderActivity activity;
}
