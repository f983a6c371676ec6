package com.brisatra.spenkeeper;

import com.brisatra.spenkeeper.iap.BroadcastListener;

/**
 * Shows or hides the journal entry whenever owned products change.
 */
class ProductSettingsListener extends BroadcastListener {
    final SettingsFragment fragment;

    ProductSettingsListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBasketSynced() {
        fragment.updateJournalEntry();
    }
}
