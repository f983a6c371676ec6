/*
 * Receives the IAP events sent by IapFacade and turns each into a call to an empty hook that
 * subclasses can override. IapFacade toggles the active flag when registering and unregistering,
 * and onReceive drops intents while the flag is off.
 */
package com.brisatra.spenkeeper.iap;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastListener extends BroadcastReceiver {

	private volatile boolean active = false;

	@Override
	public void onReceive( Context context, Intent intent) {
		if ( intent == null) {
			return;
		}
		if ( !active) {
			return;
		}
		if ( IapFacade.EVENT_BASKET_SYNCED.equals( intent.getAction())) {
			onBasketSynced();
		} else if ( IapFacade.EVENT_LISTING_SYNCED.equals( intent.getAction())) {
			onListingSynced();
		} else if ( IapFacade.EVENT_PURCHASE_INTENT.equals( intent.getAction())) {
			// A missing ticket extra arrives as -1, and a missing error code as RESPONSE_UNKNOWN.
			onPurchaseIntent( intent.getParcelableExtra( "pendingIntent"),
					intent.getLongExtra( "ticket", -1L));
		} else if ( IapFacade.EVENT_PURCHASE_SUCCEED.equals( intent.getAction())) {
			onPurchaseSucceeded( intent.getStringExtra( "sku"));
		} else if ( IapFacade.EVENT_FAILED.equals( intent.getAction())) {
			onFailed( intent.getIntExtra( "error", IapFacade.RESPONSE_UNKNOWN));
		}
	}

	public void onBasketSynced() {
	}

	public void onListingSynced() {
	}

	public void onPurchaseIntent( final PendingIntent pendingIntent, final long ticket) {
	}

	public void onPurchaseSucceeded( final String sku) {
	}

	public void onFailed( final int error) {
	}

	/* package */ void setActive( boolean active) {
		this.active = active;
	}

	/* package */ final boolean isActive() {
		return this.active;
	}

}
