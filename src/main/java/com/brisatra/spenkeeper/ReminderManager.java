/*
 * Keeps the reminder's on/off flag in the shared preferences and reads the vibrate, alarm and
 * sound settings from there. Activating takes a screen-waking wake lock, held in a static field
 * for at most 32 seconds, and then stores the flag. Deactivating clears the flag and releases and
 * drops that lock. Registered ReminderListener objects hear the flag change through the preference
 * change mechanism.
 */
package com.brisatra.spenkeeper;

import android.content.Context;
import android.os.PowerManager;

public class ReminderManager {
    /**
     * Set by activateReminder and cleared by deactivateReminder; a lock left here while the flag
     * is off makes the next activation fail.
     */
    private static PowerManager.WakeLock wakeLock = null;

    public static boolean isReminderActivated() {
        return App.requirePreferences().getBoolean("App.Reminder.activated", false);
    }
    public static void activateReminder() {
        if (!isReminderActivated()) {
            // A lock still held while the flag is off is sent to crash reporting and then thrown,
            // so a second lock is never created.
            if (null != wakeLock)
            {
                CrashReporter.logException(new RuntimeException("RA"));
                throw new RuntimeException("RA");
            }

            PowerManager pm = (PowerManager)App.requireContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "SPenKeeperWakefulReminderAlarm");
            // The timeout frees the lock after 32 seconds even if deactivateReminder is never
            // called.
            wakeLock.acquire(32000L);


            App.requirePreferences().edit()
                .putBoolean("App.Reminder.activated", true)
                .commit();
        }
    }
    public static void deactivateReminder() {
        if (isReminderActivated()) {
            App.requirePreferences().edit()
                .putBoolean("App.Reminder.activated", false)
                .commit();
        }

        // Runs whatever the flag said, so a lock is still released when the flag was already off.
        if (null != wakeLock) {
            try {
                // release throws if the timeout already freed the lock; that is ignored and the
                // field is cleared anyway.
                wakeLock.release();
            }
            catch (Exception e) {
                // ignore this
            }
            wakeLock = null;
        }
    }

    public static void registerReminderListener(ReminderListener listener) {
        if (!listener.isRegistered()) {
            App.requirePreferences().registerOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(true);
        }
    }

    public static void unregisterReminderListener(ReminderListener listener) {
        if (listener.isRegistered()) {
            App.requirePreferences().unregisterOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(false);
        }
    }

    public static boolean isVibrateEnabled() {
        return App.requirePreferences().getBoolean("reminder_vibrate", true);
    }
    public static boolean isAlarmEnabled() {
        return App.requirePreferences().getBoolean("reminder_alarm", true);
    }
    public static boolean isAlarmForced() {
        return App.requirePreferences().getBoolean("reminder_alarm_force", true);
    }
    public static boolean isAlarmLoud() {
        return App.requirePreferences().getBoolean("reminder_alarm_loud", false);
    }
    public static String getAlarmSound() {
        return App.requirePreferences().getString("reminder_alarm_sound", "");
    }
}
