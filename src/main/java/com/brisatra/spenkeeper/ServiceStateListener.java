package com.brisatra.spenkeeper;

import android.content.SharedPreferences;

/**
 * Hooks SharedPreference changes and notifies the listener
 * when the service enabled state changes so the listener can respond
 * to the change in state.
 *
 * Note: This is not notified whenever the service is started
 * but whenever the service enabled preference changes.
 */
public class ServiceStateListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private boolean registered = false;

    /**
     * No-op hooks for subclasses to override.
     */
    public void onServiceEnabled() { }
    public void onServiceDisabled() { }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // check for the key we care about
        if ("service_enabled".equals(key)) {
            // A missing key reads as false, so removing it reports onServiceDisabled.
            if (sharedPreferences.getBoolean("service_enabled", false)) {
                onServiceEnabled();
            }
            else {
                onServiceDisabled();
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
