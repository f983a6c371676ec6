/*
 * Runs when the notifier's 30-second timer fires: hides the notification, then reports onTimeout
 * if a callback is still set.
 */
package com.brisatra.spenkeeper;

class NotifierTimeoutTask implements Runnable
{
    NotifierTimeoutTask(ReminderNotifier owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.hide();

        if (owner.callback != null) owner.callback.onTimeout();
    }

    final ReminderNotifier owner;
}
