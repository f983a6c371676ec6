package com.brisatra.spenkeeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receiver of S Pen insert/remove broadcasts. Records the reported S Pen state.
 */
public class SPenIntentWatcher extends BroadcastReceiver {

    /**
     * Define the default Android broadcast receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Did we receive explicit state?
        boolean spenState = false;
        // Set only when the penInsert extra is present, so broadcasts without it record nothing.
        boolean spenExists = false;
        Bundle data = (intent != null) ? intent.getExtras() : null;
        if (data != null && data.containsKey("penInsert")) {

            spenExists = true;
            spenState = data.getBoolean("penInsert");
        }

        // Set the persistent state when we receive explicit state news.
        if (spenExists) {
            // Record 1 when S Pen has been inserted, 2 when it has been removed.
            SpenManager.recordSpenState(spenState ? 1 : 2);
        }

        // In any case, when the service is enabled, notify the service.
        if (ServiceManager.isServiceEnabled()) {
            // Runs whether or not the broadcast carried a state, so any S Pen broadcast prompts an
            // enabled service.
            ServiceManager.startServiceIfSpenDetached();
        }
    }
}
