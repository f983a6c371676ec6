/*
 * Receives the notifier's report that the reminder timed out before being dismissed.
 */
package com.brisatra.spenkeeper;

public interface ReminderTimeoutCallback
{
    public abstract void onTimeout();
}
