/*
 * Persists a single warning flag in the shared preferences. While the flag is set,
 * WarningAwareDelegate skips forwarding begin calls, until clearWarning resets it.
 */
package com.brisatra.spenkeeper;

/**
 * Stores whether a warning has been flagged.
 *
 */
public final class WarningManager {
    public static void markWarningActivated() {
        App.requirePreferences().edit()
            .putBoolean("App.Warning.activated", true)
            .commit();
    }
    public static void clearWarning() {
        App.requirePreferences().edit()
            .putBoolean("App.Warning.activated", false)
            .commit();
    }
    public static boolean isWarningActivated() {
        return App.requirePreferences().getBoolean("App.Warning.activated", false);
    }
}
