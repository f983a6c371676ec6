/*
 * Runs each billing request as a message on the facade's background looper, so syncs, listing
 * queries and purchase preparation never overlap. Every task first calls ensureSetup, which builds
 * an IabHelper and blocks until SetupFinishedListener reports the result; the helper is then
 * reused across tasks. Results go back to the facade's caches and are announced through its notify
 * methods. Each posted request pushes back a disposal message, so the helper is dropped after five
 * minutes without new requests.
 */
package com.brisatra.spenkeeper.iap;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.util.IabException;
import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;
import com.android.util.SkuDetails;
import com.brisatra.spenkeeper.CrashReporter;

import java.util.ArrayList;
import java.util.List;

/* package */ class IapHandler extends Handler {

	/**
	 * Message codes dispatched by handleMessage; any other code throws.
	 */
	private static final int EVENT_SYNC_BASKET					= 111;
	private static final int EVENT_SYNC_LISTING					= 222;
	private static final int EVENT_START_PURCHASE				= 333;
	private static final int EVENT_CONSUME_PURCHASE				= 444;

	private static final int EVENT_DISPOSE_HELPER				= 999;

	private static final int IABHELPER_BILLING_UNAVAILABLE		= -1008;

	private volatile IabHelper helper;
	private IabHelper.OnIabSetupFinishedListener setupListener = new SetupFinishedListener( this);

	private Context context;
	private final List skus;
	private IapFacade facade;

	/**
	 * Written by SetupFinishedListener under setupLock; null means no setup has finished since the
	 * last disposal.
	 */
	volatile IabResult setupResult;
	Object setupLock;

	protected void requestBasketSync( final boolean forceWebQuery) {
		postMessage( EVENT_SYNC_BASKET, new SyncRequest( forceWebQuery));
	}

	protected void requestListingSync() {
		postMessage( EVENT_SYNC_LISTING);
	}

	protected void requestPurchase( final String sku, final long ticket) {
		postMessage( EVENT_START_PURCHASE, new PurchaseRequest( sku, "inapp", "", ticket));
	}

	public IapHandler( Context context, Looper looper, List skus, IapFacade facade) {
		super( looper);
		this.context = context;
		this.skus =  skus;
		this.facade = facade;

		this.setupResult = null;
		this.setupLock = new Object();
	}

	@Override
	public void handleMessage( Message msg) {
		switch ( msg.what) {
			case EVENT_SYNC_BASKET:
				syncBasket( (SyncRequest)msg.obj);
				break;

			case EVENT_SYNC_LISTING:
				queryListings();
				break;

			case EVENT_START_PURCHASE:
				startPurchase( (PurchaseRequest)msg.obj);
				break;

			case EVENT_CONSUME_PURCHASE:
				consumePurchase( (ConsumeRequest)msg.obj);
				break;

			case EVENT_DISPOSE_HELPER:
				disposeHelper();
				break;

			default:
				throw new RuntimeException( "Unknown: "+msg.what);
		}
		super.handleMessage( msg);
	}

	/**
	 * The editor starts empty and collects a token for each SKU the inventory owns, so a
	 * successful commit replaces the whole basket. On failure the stored basket is overwritten
	 * with null only when forceWebQuery is set; either way EVENT_FAILED is sent.
	 */
	private void syncBasket( final SyncRequest request) {
		int error = IapFacade.RESPONSE_UNKNOWN;
		BasketEditor editor = facade.basketCache().edit();

		if ( !ensureSetup()) {
			error = IapFacade.RESPONSE_SETUP_FAILED;
		} else {
			Inventory inventory = null;
			try {
				// The flag is true only in queryListings, the one task that reads SKU details.
				inventory = helper.queryInventory( false, skus);
			} catch ( Exception ignoredException) {
				CrashReporter.logException( ignoredException);
			}
			if ( inventory != null) {
				error = IapFacade.RESPONSE_OK;
				for ( String sku : (List<String>)skus) {
					Purchase purchase = inventory.getPurchase( sku);
					if ( purchase != null) {
						editor.putToken( sku, purchase.getToken());
					}
				}
			} else {
				error = IapFacade.RESPONSE_QUERY_FAILED;
			}
		}

		if ( error == IapFacade.RESPONSE_OK) {
			editor.commit( true);
			facade.notifyBasketSynced();
		} else {
			if ( request.forceWebQuery) {
				editor.commit( false);
			}
			facade.notifyFailed( error);
		}
		// Do not dispose helper
	}

	/**
	 * Stores only details whose SKU is set, in the order of the configured SKU list; a failure
	 * stores null, which clears the listing cache before EVENT_FAILED is sent.
	 */
	private void queryListings() {
		int error = IapFacade.RESPONSE_UNKNOWN;
		SkuDetails[] response = null;

		if ( !ensureSetup()) {
			error = IapFacade.RESPONSE_SETUP_FAILED;
		} else {
			Inventory inv = null;
			try {
				inv = helper.queryInventory( true, skus);
			} catch ( Exception ignoredException) {
				CrashReporter.logException( ignoredException);
			}
			if ( inv != null) {
				error = IapFacade.RESPONSE_OK;
				List<SkuDetails> arrayList = new ArrayList<SkuDetails>( skus.size());
				for ( String sku : (List<String>)skus) {
					SkuDetails skuDetails = inv.getSkuDetails( sku);
					if ( skuDetails != null && skuDetails.getSku() != null) {
						arrayList.add( skuDetails);
					}
				}
				response = arrayList.toArray( new SkuDetails[arrayList.size()]);
			} else {
				error = IapFacade.RESPONSE_QUERY_FAILED;
			}
		}

		if ( error == IapFacade.RESPONSE_OK) {
			facade.listingCache().store( response);
			facade.notifyListingSynced();
		} else {
			facade.listingCache().store( null);
			facade.notifyFailed( error);
		}
		// Do not dispose helper
	}

	/**
	 * Builds the purchase PendingIntent without launching it; the caller receives it in
	 * EVENT_PURCHASE_INTENT with its ticket and can launch it through
	 * PurchaseManager.launchPurchaseFlow.
	 */
	private void startPurchase( final PurchaseRequest request) {
		int error = IapFacade.RESPONSE_UNKNOWN;
		PendingIntent pendingIntent  = null;

		if ( !ensureSetup()) {
			error = IapFacade.RESPONSE_SETUP_FAILED;
		} else {
			try {
				pendingIntent = helper.preparePurchaseIntent( request.sku, request.itemType, request.payload);
				error = IapFacade.RESPONSE_OK;
			} catch ( IabException iabEx) {
				CrashReporter.logException( iabEx);
				error = IapFacade.toIapError( iabEx.getResult());
			}
		}

		if ( error == IapFacade.RESPONSE_OK) {
			facade.notifyPurchaseIntent( pendingIntent, request.ticket);
		} else {
			facade.notifyFailed( error);
		}
		// Do not dispose helper
	}

	/**
	 * Looks the purchase up again from a new inventory query and consumes it; a missing purchase
	 * or failed consume reports RESPONSE_QUERY_FAILED, and success runs a forced basket sync so
	 * the basket is rebuilt.
	 */
	private void consumePurchase( final ConsumeRequest request) {
		int error = IapFacade.RESPONSE_UNKNOWN;
		Purchase purchase = null;

		if ( !ensureSetup()) {
			error = IapFacade.RESPONSE_SETUP_FAILED;
		} else {
			Inventory inv = null;
			try {
				inv = helper.queryInventory( false, skus);
			} catch ( Exception ignoredException) {
				CrashReporter.logException( ignoredException);
			}
			if ( inv == null) {
				error = IapFacade.RESPONSE_QUERY_FAILED;
			} else {
				purchase = inv.getPurchase( request.sku);
				if ( purchase == null) {
					error = IapFacade.RESPONSE_QUERY_FAILED;
				} else {
					try {
						helper.consume( purchase);
						error = IapFacade.RESPONSE_OK;
					} catch ( Exception ignoredException) {
						CrashReporter.logException( ignoredException);
						error = IapFacade.RESPONSE_QUERY_FAILED;
					}
				}
			}
		}

		if ( error == IapFacade.RESPONSE_OK) {
			syncBasket( new SyncRequest( true));
		} else {
			facade.notifyFailed( error);
		}
		// Do not dispose helper
	}

	private void disposeHelper() {
		if ( helper != null) {
			helper.dispose();
			helper = null;
			setupResult = null;
		}
	}

	/**
	 * Runs under setupLock: wait releases the lock so SetupFinishedListener can store setupResult
	 * and notify. A missing or failed previous result forces a new helper; the new helper is kept
	 * only on success, and a wait that ends without a result counts as billing unavailable.
	 */
	private boolean ensureSetup() {
		synchronized ( setupLock) {
			boolean isSetupOk = false;
			if ( setupResult == null || !setupResult.isSuccess()) {
				if ( helper != null) {
					helper.dispose();
					helper = null;
				}
				setupResult = null;
				IabHelper helperCreated = new IabHelper( context, BillingKey.getPublicKey());
				helperCreated.enableDebugLogging( false, "SPenKeeperIap.IabHelper");
				boolean setupStarted = false;
				try {
					helperCreated.startSetup( setupListener);
					setupStarted = true;
				} catch ( Exception ex) {
					CrashReporter.logException( ex);
				}  // Async start, baby!
				if ( setupStarted) {
					try {
						// Wait for result:
						setupLock.wait();
					} catch ( Exception ex) {
						CrashReporter.logException( ex);
					}
				}
				if ( setupResult == null) {
					// "I do not understand what just happened"
					setupResult = new IabResult( IABHELPER_BILLING_UNAVAILABLE, "Billing unavailable");
				}
				if ( setupResult.isSuccess()) {
					helper = helperCreated;
				}
			}
			isSetupOk = setupResult.isSuccess();
			return isSetupOk;
		}
	}

	/**
	 * Replacing any pending disposal restarts the five-minute countdown: requests at minute 0 and
	 * minute 4 dispose the helper at minute 9 if nothing else is posted.
	 */
	private void scheduleDisposal() {
		removeMessages( EVENT_DISPOSE_HELPER);
		sendMessageDelayed( obtainMessage( EVENT_DISPOSE_HELPER), 5*60*1000);
	}

	private void postMessage( final int what) {
		scheduleDisposal();
		sendMessage( obtainMessage( what));
	}

	private void postMessage( final int what, final Object obj) {
		scheduleDisposal();
		sendMessage( obtainMessage( what, obj));
	}

}
