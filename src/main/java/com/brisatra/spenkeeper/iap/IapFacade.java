/*
 * Central entry point of the IAP code: it lazily creates the basket cache, listing cache, purchase
 * manager and a handler on its own HandlerThread, acts as the sync callback for both caches, and
 * sends results as local broadcasts that registered BroadcastListeners receive. Cache misses call
 * requestBasketSync or requestListingSync, which queue work on the handler; the handler reports
 * back through the notify methods and the caches.
 */
package com.brisatra.spenkeeper.iap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.android.util.IabResult;

import java.util.List;

public class IapFacade implements BasketSyncCallback, ListingSyncCallback {

	static final String EVENT_BASKET_SYNCED		= "com.brisatra.spenkeeper.iap.EVENT_BASKET_SYNCED";
	static final String EVENT_LISTING_SYNCED	= "com.brisatra.spenkeeper.iap.EVENT_LISTING_SYNCED";
	static final String EVENT_PURCHASE_INTENT	= "com.brisatra.spenkeeper.iap.EVENT_PURCHASE_INTENT";
	static final String EVENT_PURCHASE_SUCCEED	= "com.brisatra.spenkeeper.iap.EVENT_PURCHASE_SUCCEED";
	static final String EVENT_FAILED			= "com.brisatra.spenkeeper.iap.EVENT_FAILED";

	/**
	 * Error codes carried by EVENT_FAILED; RESPONSE_OK never reaches a broadcast, since only
	 * non-OK codes are sent.
	 */
	static final int RESPONSE_OK				= 0;
	static final int RESPONSE_UNKNOWN			= -1001;
	static final int RESPONSE_SETUP_FAILED		= -1002;
	static final int RESPONSE_QUERY_FAILED		= -1003;
	static final int RESPONSE_USER_CANCELLED	= -2001;
	static final int RESPONSE_ALREADY_OWNED		= -2002;
	static final int RESPONSE_SERVER_ERROR		= -2003;

	/**
	 * Raw result codes from the billing helper and Play billing that toIapError translates.
	 */
	private static final int IABHELPER_USER_CANCELLED					= -1005;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED		= 1;
	private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED	= 7;

	private volatile IapHandler handler;
	private volatile BasketCache basketCache;
	private volatile ListingCache listingCache;
	private volatile PurchaseManager purchaseManager;
	private IntentFilter receiverFilter;

	private Context context;
	private final List skus;

	public BasketCache getBasketCache() {
		return basketCache();
	}

	public ListingCache getListingCache() {
		return listingCache();
	}

	public PurchaseManager getPurchaseManager() {
		return purchaseManager();
	}

	/**
	 * The active flag makes a repeated register or unregister a no-op, and it is set before
	 * registering so onReceive's check does not drop the first events.
	 */
	public void registerReceiver( BroadcastListener receiver) {
		if ( !receiver.isActive()) {
			receiver.setActive( true);
			broadcastManager().registerReceiver( receiver, receiverFilter());
		}
	}

	public void unregisterReceiver( BroadcastListener receiver) {
		if ( receiver.isActive()) {
			broadcastManager().unregisterReceiver( receiver);
			receiver.setActive( false);
		}
	}

	/**
	 * Called from the handler thread and from PurchaseManager; LocalBroadcastManager.sendBroadcast
	 * queues delivery, so receivers run on the main thread.
	 */
	final void notifyBasketSynced() {
		broadcastManager().sendBroadcast( new Intent( EVENT_BASKET_SYNCED));
	}

	final void notifyListingSynced() {
		broadcastManager().sendBroadcast( new Intent( EVENT_LISTING_SYNCED));
	}

	final void notifyPurchaseIntent( final PendingIntent pendingIntent, final long ticket) {
		Intent intent = new Intent( EVENT_PURCHASE_INTENT);
		intent.putExtra( "pendingIntent", pendingIntent);
		intent.putExtra( "ticket", ticket);
		broadcastManager().sendBroadcast( intent);
	}

	void notifyPurchaseSucceeded( final String sku) {
		Intent intent = new Intent( EVENT_PURCHASE_SUCCEED);
		intent.putExtra( "sku", sku);
		broadcastManager().sendBroadcast( intent);
	}

	void notifyFailed( final int error) {
		Intent intent = new Intent( EVENT_FAILED);
		intent.putExtra( "error", error);
		broadcastManager().sendBroadcast( intent);
	}

	private IntentFilter receiverFilter() {
		if ( receiverFilter == null) {
			receiverFilter = new IntentFilter();
			receiverFilter.addAction( EVENT_BASKET_SYNCED);
			receiverFilter.addAction( EVENT_LISTING_SYNCED);
			receiverFilter.addAction( EVENT_PURCHASE_INTENT);
			receiverFilter.addAction( EVENT_PURCHASE_SUCCEED);
			receiverFilter.addAction( EVENT_FAILED);
		}
		return receiverFilter;
	}

	private LocalBroadcastManager broadcastManager() {
		return LocalBroadcastManager.getInstance( context);
	}

	private PurchaseManager purchaseManager() {
		if ( purchaseManager == null) {
			purchaseManager = new PurchaseManager( this);
		}
		return purchaseManager;
	}

	/**
	 * Example: a result code of 7 becomes RESPONSE_ALREADY_OWNED, -1005 or 1 become
	 * RESPONSE_USER_CANCELLED, a null result RESPONSE_UNKNOWN, and any other code, including 0,
	 * RESPONSE_SERVER_ERROR.
	 */
	protected static int toIapError( final IabResult iabResult) {
		int iapResponse;
		if ( iabResult == null) {
			iapResponse = RESPONSE_UNKNOWN;
		} else {
			switch ( iabResult.getResponse()) {
				case IABHELPER_USER_CANCELLED:
				case BILLING_RESPONSE_RESULT_USER_CANCELED:
					iapResponse = RESPONSE_USER_CANCELLED;
					break;

				case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
					iapResponse = RESPONSE_ALREADY_OWNED;
					break;

				default:
					iapResponse = RESPONSE_SERVER_ERROR;
					break;
			}
		}
		return iapResponse;
	}

	protected IapFacade( Context context, List skus) {
		this.context = context;
		this.skus = skus;
	}

	/**
	 * Clears every lazily created object and the context; IapHolder discards the facade right
	 * after.
	 */
	protected void release() {
		handler = null;
		basketCache = null;
		listingCache = null;
		purchaseManager = null;
		receiverFilter = null;
		context = null;
	}

	final BasketCache basketCache() {
		if ( basketCache == null) {
			basketCache = new BasketCache( context, this);
		}
		return basketCache;
	}

	final ListingCache listingCache() {
		if ( listingCache == null) {
			listingCache = new ListingCache( this);
		}
		return listingCache;
	}

	@Override
	public void requestBasketSync( final boolean forceWebQuery) {
		handler().requestBasketSync( forceWebQuery);
	}

	@Override
	public void requestListingSync() {
		handler().requestListingSync();
	}

	/**
	 * The first call starts a HandlerThread, so every handler task runs one at a time on that
	 * thread, off the caller's thread; later calls reuse it until release.
	 */
	final IapHandler handler() {
		if ( handler == null) {
			HandlerThread thread = new HandlerThread( "SPenKeeperIap");
			thread.start();
			handler = new IapHandler( context, thread.getLooper(), skus, this);
		}
		return handler;
	}

}
