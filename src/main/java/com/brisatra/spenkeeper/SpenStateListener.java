package com.brisatra.spenkeeper;

import android.content.SharedPreferences;

/**
 * Hooks SharedPreference changes and notifies the listener
 * when Keeper's SPen state changes so the listener can respond
 * to the change in state.
 *
 */
public class SpenStateListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Guard used by SpenManager to avoid registering twice.
     */
    private boolean registered = false;

    public void onSpenAttached() { }
    public void onSpenDetached() { }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // check for the key we care about
        if ("App.SPen.state.cnt".equals(key)) {
            // Triggered by the counter rather than the state, so a repeated state still notifies.
            // Any nonzero state other than 1 counts as detached.
            int state = sharedPreferences.getInt("App.SPen.state", 0);
            // 0 = unknown state, not reported
            if (state != 0) {
                if (1 == state) {
                    onSpenAttached();
                }
                else {
                    onSpenDetached();
                }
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
