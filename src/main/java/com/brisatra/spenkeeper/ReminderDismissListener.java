/*
 * Closes the reminder activity when the dialog button it is attached to is clicked; which button
 * was clicked is ignored.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class ReminderDismissListener implements DialogInterface.OnClickListener
{
    ReminderDismissListener(ReminderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }

    final ReminderActivity activity;
}
