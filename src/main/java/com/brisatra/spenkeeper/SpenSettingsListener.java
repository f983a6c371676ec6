/*
 * Forwards S Pen attach and detach notifications to the settings fragment, which redraws its S Pen
 * status summary with the new state.
 */
package com.brisatra.spenkeeper;

class SpenSettingsListener extends SpenStateListener {
    final SettingsFragment fragment;

    SpenSettingsListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSpenAttached() {
        fragment.updateSpenState(true);
    }

    @Override
    public void onSpenDetached() {
        fragment.updateSpenState(false);
    }
}
