/*
 * Reads motion preferences and registers motion-setting listeners on the app's shared preferences.
 * Each listener's registered flag is kept in step with the registration, so repeated enable or
 * disable calls do nothing.
 */
package com.brisatra.spenkeeper;

@SuppressWarnings("UnusedDeclaration")
public final class Settings
{
    /**
     * The default is empty, and MotionDetector treats an empty value as "high"; hints default to
     * on.
     */
    public static String getMotionSensitivity() { return App.requirePreferences().getString("motion_sensitivity", ""); }
    public static boolean isMotionHintsEnabled() { return App.requirePreferences().getBoolean("motion_hints", true); }

    public static void enableMotionListener(MotionSettingsListener listener)
    {
        if (listener.isRegistered() == false)
        {
            // SharedPreferences holds change listeners only weakly, so the caller must keep a
            // reference, as MotionDetectionController does in a field.
            App.requirePreferences().registerOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(true);
        }
    }

    public static void disableMotionListener(MotionSettingsListener listener)
    {
        if (listener.isRegistered() == true)
        {
            App.requirePreferences().unregisterOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(false);
        }
    }
}
