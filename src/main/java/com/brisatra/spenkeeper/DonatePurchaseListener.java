/*
 * Routes billing broadcasts to a DonateFragment. Listing and basket syncs redraw its rows. A
 * purchase intent is launched only when its ticket matches the fragment's pending ticket. Failures
 * become toasts or an error row.
 */
package com.brisatra.spenkeeper;

import android.app.PendingIntent;
import android.util.Log;
import android.widget.Toast;

import com.brisatra.spenkeeper.iap.BroadcastListener;
import com.brisatra.spenkeeper.iap.IapHolder;

class DonatePurchaseListener extends BroadcastListener
{
    DonatePurchaseListener(DonateFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onListingSynced()
    {
        owner.refreshProducts();
    }

    @Override
    public void onBasketSynced()
    {
        // A basket sync also refreshes, so the purchased rows follow the owned products.
        owner.refreshProducts();
    }

    @Override
    public void onPurchaseIntent(PendingIntent intent, long ticket)
    {
        // A mismatch, such as ticket 7 when the fragment expects 8 or -1, means the intent belongs
        // to another click; it is logged and dropped.
        if (ticket != owner.ticket)
        {
            Log.i("SPenKeeper", "Bad purchase ticket=" + ticket + ", expected is=" + owner.ticket);
            return;
        }

        // Launches the purchase flow from the fragment's activity; a false return is reported with
        // a short toast.
        if (!IapHolder.get().getPurchaseManager().launchPurchaseFlow(owner.getActivity(), intent))
        {
            Toast.makeText(owner.getActivity(), "Failed start Play Market", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseSucceeded(String id)
    {
        Toast.makeText(owner.getActivity(), "Purchase succeed. Thank you for support", Toast.LENGTH_LONG).show();
        // Sends the purchased id to the crash reporter, wrapped in an exception.
        CrashReporter.logException(new RuntimeException("Purchased: " + id));
    }

    @Override
    public void onFailed(int errno)
    {
        // -2001 is ignored silently, -2002 and -2003 each get a toast, and any other code replaces
        // the list through showError.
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
