package com.brisatra.spenkeeper;

import android.preference.Preference;

import com.brisatra.spenkeeper.iap.IapHolder;

class PurchaseClickListener implements Preference.OnPreferenceClickListener
{
    PurchaseClickListener(DonateFragment owner, String sku)
    {
        this.owner = owner;
        this.sku = sku;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The returned ticket is stored so onPurchaseIntent can match it; returning true marks the click
        // as handled.
        owner.ticket = IapHolder.get().getPurchaseManager().startPurchase(sku);
        return true;
    }

    private final String sku;

    final DonateFragment owner;
}
