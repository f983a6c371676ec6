// Stand-in for the store's in-app billing helper and the store behind it (not served). The store
// lists no product and holds no purchase until a test's own call puts one in LISTED or OWNED;
// setup answers from another thread, as the real service binding does.
package com.android.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IabHelper {

	public static final String ACTION_PURCHASE = "com.android.util.action.PURCHASE";

	/** The store's products by sku, and the purchases that it holds for this user. */
	public static final Map<String, SkuDetails> LISTED = new ConcurrentHashMap<>();
	public static final Map<String, Purchase> OWNED = new ConcurrentHashMap<>();
	/** Whether the device has billing (setup), and whether the store can be reached (queries). */
	public static volatile boolean billingAvailable = true;
	public static volatile boolean storeReachable = true;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished( IabResult result);
	}

	private final Context context;
	private volatile boolean ready;

	public IabHelper( Context context, String base64PublicKey) {
		this.context = context;
	}

	public void enableDebugLogging( boolean enable, String tag) {
	}

	public void startSetup( final OnIabSetupFinishedListener listener) {
		new Thread( () -> {
			ready = billingAvailable;
			listener.onIabSetupFinished( ready
					? new IabResult( 0, "Setup successful.")
					: new IabResult( 3, "Billing service unavailable on device."));
		}).start();
	}

	public Inventory queryInventory( boolean querySkuDetails, List moreSkus) throws IabException {
		checkReachable();
		Inventory inventory = new Inventory();
		inventory.purchases.putAll( OWNED);
		if ( querySkuDetails) {
			for ( Object sku : moreSkus) {
				SkuDetails details = LISTED.get( sku);
				if ( details != null) {
					inventory.details.put( (String)sku, details);
				}
			}
		}
		return inventory;
	}

	public PendingIntent preparePurchaseIntent( String sku, String itemType, String payload) throws IabException {
		checkReachable();
		if ( OWNED.containsKey( sku)) {
			throw new IabException( 7, "Item already owned.");
		}
		if ( !LISTED.containsKey( sku)) {
			throw new IabException( 4, "Item unavailable.");
		}
		Intent intent = new Intent( ACTION_PURCHASE).putExtra( "sku", sku).putExtra( "itemType", itemType).putExtra( "payload", payload);
		return PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void consume( Purchase purchase) throws IabException {
		checkReachable();
		if ( OWNED.remove( purchase.getSku()) == null) {
			throw new IabException( 8, "Item not owned.");
		}
	}

	public void dispose() {
		ready = false;
	}

	private void checkReachable() throws IabException {
		if ( !ready) {
			throw new IabException( -1001, "Billing is not set up.");
		}
		if ( !storeReachable) {
			throw new IabException( -1001, "Store not reachable.");
		}
	}
}
