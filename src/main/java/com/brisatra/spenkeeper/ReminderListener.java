package com.brisatra.spenkeeper;

import android.content.SharedPreferences;

/**
 * Hooks SharedPreference changes and notifies the listener
 * when the reminder is activated or deactivated so the listener
 * can respond to the change in state.
 *
 */
public class ReminderListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Guard used by ReminderManager to avoid registering twice.
     */
    private boolean registered = false;

    /**
     * No-op hooks for subclasses to override.
     */
    public void onReminderActivated() { }
    public void onReminderDeactivated() { }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("App.Reminder.activated".equals(key)) { // check for key we care about
            // Reads the stored value, so a removed key counts as deactivated.
            if (sharedPreferences.getBoolean("App.Reminder.activated", false)) {
                onReminderActivated();
            }
            else {
                onReminderDeactivated();
            }
        }
    }

    protected void setRegistered(boolean registered) {
        this.registered = registered;
    }
    protected boolean isRegistered() {
        return this.registered;
    }
}
