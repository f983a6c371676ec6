/*
 * Shows donation products as rows in the "donate" preference category and starts purchases from
 * them. onCreate loads the layout, restores the pending ticket, registers a DonatePurchaseListener
 * and draws the list. That listener calls refreshProducts again on listing or basket syncs and
 * calls showError for failure codes it does not handle itself. Each redraw clears the category
 * first, so rows do not pile up. onDestroy unregisters the listener before it clears and nulls the
 * category, so later billing callbacks do not reach this fragment.
 */
package com.brisatra.spenkeeper;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.brisatra.spenkeeper.iap.BillingData;
import com.brisatra.spenkeeper.iap.BroadcastListener;
import com.brisatra.spenkeeper.iap.IapHolder;
import com.brisatra.spenkeeper.iap.ProductItem;
import com.brisatra.spenkeeper.iap.ProductItems;

/**
 * Lists donation products from billing data. The ticket ties a purchase click to the matching
 * onPurchaseIntent callback.
 */
public class DonateFragment extends PreferenceFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.iap);

        donateCategory = (PreferenceCategory)findPreference("donate");

        // -1 means no purchase is pending. The ticket is restored after recreation so an
        // onPurchaseIntent arriving afterwards still matches.
        ticket = (savedInstanceState == null ? -1 : savedInstanceState.getLong("ticket"));
        // Paired with unregisterReceiver in onDestroy; until then, sync and purchase broadcasts
        // call back into this fragment.
        IapHolder.get().registerReceiver(purchaseListener);

        refreshProducts();
    }

    @Override
    public void onResume()
    {
        // Runs on every resume, not only on creation, before the superclass call.
        IapHolder.get().getBasketCache().syncIfStale();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate)
    {
        outstate.putLong("ticket", ticket);
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onDestroy()
    {
        // Unregistered first so that no sync or purchase callback reaches this fragment after its
        // category is emptied and set to null.
        IapHolder.get().unregisterReceiver(purchaseListener);
        clearList();

        donateCategory = null;
        super.onDestroy();
    }

    /**
     * Rebuilds the rows from the current billing data. While ProductItems.from returns null it
     * shows one disabled "Loading..." row. Otherwise it adds one row for each product whose
     * details are loaded.
     */
    final void refreshProducts()
    {
        // Clearing first means repeated calls redraw the list instead of adding to it; both sync
        // callbacks call this method.
        clearList();

        ProductItem[] items = ProductItems.from(BillingData.getProducts());
        if (items == null)
        {
            Preference loading = new Preference(getActivity());
            loading.setKey("loading");
            loading.setTitle("Loading...");
            loading.setEnabled(false);
            loading.setSelectable(false);
            donateCategory.addPreference(loading);
        }
        else
        {
            for (int i = 0; i < items.length; i++)
            {
                if (items[i].details == null) continue; // not loaded

                Preference item = new Preference(getActivity());
                // Keys are 1-based by array position, so a skipped item leaves a gap: if item 0
                // has no details, the first row shown is keyed p2.
                item.setKey("p" + (i+1));

                String title = items[i].details.getTitle(), displayTitle;

                // A purchased product becomes a disabled row that cannot be selected and has no
                // click listener, so it cannot be bought again here.
                if (items[i].purchased)
                {
                    displayTitle = title + " - purchased. Thank you for support";
                    item.setEnabled(false);
                    item.setSelectable(false);
                }
                else
                {
                    displayTitle = title + " - " + items[i].details.getPrice();
                    // On a click, the listener stores a new ticket in this fragment and starts the
                    // purchase for this sku.
                    item.setOnPreferenceClickListener(new PurchaseClickListener(this, items[i].sku));
                }

                item.setTitle(displayTitle);
                item.setSummary(items[i].details.getDescription());

                donateCategory.addPreference(item);
            }
        }
    }

    /**
     * Replaces all rows with one disabled error row. Codes -1003 and -1002 get connection
     * messages, and any other code gets "Failed".
     */
    final void showError(int code)
    {
        clearList();

        String displayTitle;

        switch (code)
        {
            case -1003: displayTitle = "Failed query Google Play. Please check Internet connection"; break;
            case -1002: displayTitle = "Failed connect to Google Play. Please check Internet connection"; break;
            default: displayTitle = "Failed"; break;
        }

        Preference error = new Preference(getActivity());

        error.setKey("error");
        error.setTitle(displayTitle);
        error.setEnabled(false);
        error.setSelectable(false);

        donateCategory.addPreference(error);
    }

    /**
     * Needs donateCategory to be set, so it only works between onCreate and onDestroy.
     */
    private void clearList()
    {
        donateCategory.removeAll();
    }

    private PreferenceCategory donateCategory;
    /**
     * A single instance is created with the fragment, so register and unregister are called with
     * the same object.
     */
    private final BroadcastListener purchaseListener = new DonatePurchaseListener(this);

    /**
     * Written by PurchaseClickListener and compared in DonatePurchaseListener.onPurchaseIntent.
     */
    long ticket;
}
