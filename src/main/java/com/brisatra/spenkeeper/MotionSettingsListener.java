package com.brisatra.spenkeeper;

import android.content.SharedPreferences;

/**
 * Listens to shared preference changes and notifies the listener when preferences related to
 * motion detection, like sensitivity settings have changed.
 *
 */
public abstract class MotionSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Guard for the register helpers, so a second register or unregister call does nothing.
     */
    private boolean registered = false;

    public abstract void onMotionSettingChanged();

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Only these two keys trigger the callback. Other keys, and a null key, are ignored.
        if ("motion_sensitivity".equals(key) || // check for sensitivity changes
            "motion_hints".equals(key)     )    // check for hint mode changes
        {
            onMotionSettingChanged();
        }
    }

    protected void setRegistered(boolean registered) {
        this.registered = registered;
    }
    protected boolean isRegistered() {
        return this.registered;
    }
}
