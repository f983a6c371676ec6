/*
 * Records screen on/off in the shared preferences under App.Screen.state, with 0 for on and 1 for
 * off, where registered ScreenStateListener objects pick up the change. When the screen goes off
 * while the S Pen is recorded as detached, a partial wake lock keeps the CPU awake for up to five
 * seconds.
 */
package com.brisatra.spenkeeper;

import android.content.Context;
import android.os.PowerManager;

public class ScreenManager {

    public static void markScreenOn() {
        App.requirePreferences().edit()
            .putInt("App.Screen.state", 0)
            .commit();
    }
    public static void markScreenOff() {
        App.requirePreferences().edit()
            .putInt("App.Screen.state", 1)
            .commit();

        // Wake lock failures are only sent to crash reporting, so they do not escape markScreenOff
        // after the state is already saved.
        if (SpenManager.isSpenDetached()) {
            try {
                PowerManager pm = (PowerManager) App.requireContext().getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "SPenKeeperScreenOff");
                wakeLock.acquire(5000L);
            }
            catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    public static void registerScreenListener(ScreenStateListener listener) {
        if (!listener.isRegistered()) {
            App.requirePreferences().registerOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(true);
        }
    }

    public static void unregisterScreenListener(ScreenStateListener listener) {
        if (listener.isRegistered()) {
            App.requirePreferences().unregisterOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(false);
        }
    }
}
