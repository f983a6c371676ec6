/*
 * Closes the reminder activity when its dialog is cancelled, for example by pressing back or
 * touching outside it.
 */
package com.brisatra.spenkeeper;

import android.content.DialogInterface;

class ReminderCancelListener implements DialogInterface.OnCancelListener
{
    ReminderCancelListener(ReminderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }

    final ReminderActivity activity;
}
