/*
 * Acts as the motion detector's callback: begin() marks the reminder and warning as active and
 * opens ReminderActivity, while finish() does nothing.
 */
package com.brisatra.spenkeeper;

import android.content.Context;
import android.content.Intent;

public class ReminderLauncher implements DualCallback
{
    public ReminderLauncher(Context context)
    {
        super();
        this.context = context;
    }

    @Override
    public void begin()
    {
        ReminderManager.activateReminder();
        WarningManager.markWarningActivated();

        Intent intent = new Intent(context, ReminderActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // activity, such as a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish()
    {
        // none!
    }

    protected final Context context;
}
