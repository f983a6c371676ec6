/*
 * Keeps the S Pen state in the shared preferences: a support flag, the last reported state (0
 * unknown, 1 attached, 2 detached), the time of the last report and a report counter. Each
 * recordSpenState call bumps the counter, which is the key SpenStateListener watches. Listeners
 * therefore hear every report, even when the state value repeats. Recording an attach also takes a
 * short partial wake lock.
 */
package com.brisatra.spenkeeper;

import android.content.Context;
import android.os.PowerManager;

public class SpenManager {
    public static boolean isSpenSupported() {
        return App.requirePreferences().getBoolean("App.SPen.supported", false);
    }
    public static void markSpenSupported() {
        App.requirePreferences().edit()
        .putBoolean("App.SPen.supported", true)
        .commit();
    }

    public static void recordSpenState(int state) {
        // The time is stored on every call, attach included, so getSpenDetachedTime returns the
        // time of the last report. The counter starts from the default of -1, so the first report
        // stores 0.
        App.requirePreferences().edit()
        .putInt    ("App.SPen.state"        , state)
        .putLong   ("App.SPen.detached.time", System.currentTimeMillis())
        .putLong   ("App.SPen.state.cnt"    , getSpenStateCount() + 1)
        .commit();

        // 1 = attached
        if (1 == state) {
            try {
                PowerManager pm = (PowerManager) App.requireContext().getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "SPenKeeperSPenAttached");
                // The five-second timeout frees the lock, since it is never released explicitly.
                wakeLock.acquire(5000L);
            }
            catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }
    public static int getSpenState() {
        return App.requirePreferences().getInt("App.SPen.state", 0);
    }
    public static boolean isSpenAttached() {
        return 1 == getSpenState();
    }
    public static boolean isSpenDetached() {
        return 2 == getSpenState();
    }
    public static long getSpenStateCount() {
        return App.requirePreferences().getLong("App.SPen.state.cnt", -1L);
    }
    public static long getSpenDetachedTime() {
        return App.requirePreferences().getLong("App.SPen.detached.time", 0L);
    }


    public static void registerSpenListener(SpenStateListener listener) {
        if (!listener.isRegistered()) {
            App.requirePreferences().registerOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(true);
        }
    }

    public static void unregisterSpenListener(SpenStateListener listener) {
        if (listener.isRegistered()) {
            App.requirePreferences().unregisterOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(false);
        }
    }
}
