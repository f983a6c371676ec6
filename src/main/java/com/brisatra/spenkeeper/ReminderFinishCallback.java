/*
 * Closes the reminder activity as soon as the S Pen is reported attached; detach events are
 * ignored.
 */
package com.brisatra.spenkeeper;

class ReminderFinishCallback extends SpenStateListener
{
    ReminderFinishCallback(ReminderActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onSpenAttached()
    {
        activity.finish();
    }

    final ReminderActivity activity;

    @Override
    public void onSpenDetached()
    {
    }
}
