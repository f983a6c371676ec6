package com.brisatra.spenkeeper;

/**
 * Shows or hides the journal entry whenever owned products change.
 */
class ProductSettingsListener extends com.brisatra.spenkeeper.iap.BroadcastListener {
    final SettingsFragment fragment;

    ProductSettingsListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBasketSynced() {
        fragment.updateJournalEntry();
    }
}
