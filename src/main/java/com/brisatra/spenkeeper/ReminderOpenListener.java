package com.brisatra.spenkeeper;

import android.content.DialogInterface;
import android.content.Intent;

class ReminderOpenListener implements DialogInterface.OnClickListener
{
    ReminderOpenListener(ReminderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // 4194304 = 0x00400000 = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        activity.getWindow().addFlags(4194304);

        // The keyguard flag is set before the main activity launches, and this activity finishes
        // so it does not stay on the back stack.
        Intent runIntent = new Intent(activity, SPenKeeperActivity.class);
        activity.startActivity(runIntent);
        activity.finish();
    }

    final ReminderActivity activity;
}
