/*
 * Mirrors reminder state onto the notifier: activation shows the alarm notification and
 * deactivation hides it; show() throws if it is already showing.
 */
package com.brisatra.spenkeeper;

class NotifierListener extends ReminderListener
{
    NotifierListener(ReminderNotifier owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onReminderActivated()
    {
        owner.show();
    }

    @Override
    public void onReminderDeactivated()
    {
        owner.hide();
    }

    final ReminderNotifier owner;
}
