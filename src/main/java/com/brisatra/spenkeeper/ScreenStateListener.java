package com.brisatra.spenkeeper;

import android.content.SharedPreferences;

/**
 * Hooks SharedPreference changes and notifies the listener
 * when the screen changes state so the listener can respond
 * to the change in state.
 */
public class ScreenStateListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private boolean registered = false;

    public void onScreenOn() { }
    public void onScreenOff() { }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // check for the key we care about
        if ("App.Screen.state".equals(key)) {
            // A missing key reads as 0, so it is reported as screen on.
            if (sharedPreferences.getInt("App.Screen.state", 0) == 0) {
                onScreenOn();
            }
            else {
                onScreenOff();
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
