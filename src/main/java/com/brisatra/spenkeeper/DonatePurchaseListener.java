package com.brisatra.spenkeeper;

import android.app.PendingIntent;
import android.util.Log;
import android.widget.Toast;

import com.brisatra.spenkeeper.iap.BillingManager;

/**
 * Routes billing events to the fragment.
 */
class DonatePurchaseListener extends com.brisatra.spenkeeper.iap.BillingListener
{
    DonatePurchaseListener(DonateFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onQueryInventoryFinished()
    {
        owner.refreshProducts();
    }

    @Override
    public void onQueryInventoryFailed()
    {
        // A failure also refreshes, showing whatever products or placeholder BillingData holds.
        owner.refreshProducts();
    }

    @Override
    public void onPurchase(PendingIntent intent, long ticket)
    {
        // Ignores purchase intents whose ticket is not the one from this fragment's last click.
        if (ticket != owner.ticket)
        {
            Log.i("SPenKeeper", "Bad purchase ticket=" + ticket + ", expected is=" + owner.ticket);
            return;
        }

        if (!BillingManager.getInstance().getPurchaseFlow().start(owner.getActivity(), intent))
        {
            Toast.makeText(owner.getActivity(), "Failed start Play Market", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchased(String id)
    {
        Toast.makeText(owner.getActivity(), "Purchase succeed. Thank you for support", Toast.LENGTH_LONG).show();
        // Reported through the crash reporter only as a record of the purchase.
        CrashReporter.logException(new RuntimeException("Purchased: " + id));
    }

    @Override
    public void onFailed(int errno)
    {
        // -2001 is a silent cancel, -2002 and -2003 get toasts, and other codes replace the list
        // with an error.
        switch (errno)
        {
            case -2001: /* cancel */ break;
            case -2002: Toast.makeText(owner.getActivity(), "Purchase rejected", Toast.LENGTH_SHORT).show(); break;
            case -2003: Toast.makeText(owner.getActivity(), "Purchase failed", Toast.LENGTH_SHORT).show(); break;
            default: owner.showError(errno); break;
        }
    }

    final DonateFragment owner;
}
