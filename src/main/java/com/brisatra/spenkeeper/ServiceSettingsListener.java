/*
 * Reacts to the service_enabled flag for the settings screen: it writes the flag again through
 * ServiceManager and refreshes the S Pen status line.
 */
package com.brisatra.spenkeeper;

class ServiceSettingsListener extends ServiceStateListener {
    final SettingsFragment fragment;

    ServiceSettingsListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceEnabled() {
        ServiceManager.enableService();
        fragment.updateSpenState(SpenManager.isSpenAttached());
    }

    @Override
    public void onServiceDisabled() {
        ServiceManager.disableService();
        fragment.updateSpenState(false);
    }
}
