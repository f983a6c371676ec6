/*
 * Stores the service-enabled and first-run flags in the shared preferences and starts
 * SPenKeeperService when the S Pen is recorded as detached. Enabling writes the flag and then
 * tries to start the service; disabling only clears the flag. ServiceStateListener objects
 * registered here hear each change to the enabled flag.
 */
package com.brisatra.spenkeeper;

import android.content.Intent;

public class ServiceManager {
    public static boolean isServiceEnabled() {
        return App.requirePreferences().getBoolean("service_enabled", false);
    }
    public static void enableService() {
        App.requirePreferences().edit()
        .putBoolean("service_enabled", true)
        .commit();

        // start the service if the S Pen is detached
        ServiceManager.startServiceIfSpenDetached();
    }
    public static void disableService() {
        App.requirePreferences().edit()
            .putBoolean("service_enabled", false)
            .commit();
    }
    public static void startServiceIfSpenDetached() {
        // isSpenDetached is true only for stored state 2, so an attached or unknown state starts
        // nothing.
        if (SpenManager.isSpenDetached()) {
            App.requireContext().startService(new Intent(App.requireContext(), SPenKeeperService.class));
        }
    }

    public static boolean isFirstRun() {
        // Defaults to true, so a fresh install reports a first run until markFirstRunDone stores
        // false.
        return App.requirePreferences().getBoolean("service_first_run", true);
    }
    public static void markFirstRunDone() {
        App.requirePreferences().edit()
        .putBoolean("service_first_run", false)
        .commit();
    }


    public static void registerServiceListener(ServiceStateListener listener) {
        if (!listener.isRegistered()) {
            App.requirePreferences().registerOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(true);
        }
    }

    public static void unregisterServiceListener(ServiceStateListener listener) {
        if (listener.isRegistered()) {
            App.requirePreferences().unregisterOnSharedPreferenceChangeListener(listener);
            listener.setRegistered(false);
        }
    }
}
