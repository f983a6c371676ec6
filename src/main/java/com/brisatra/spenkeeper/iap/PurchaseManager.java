/*
 * Drives a purchase from the app side: startPurchase queues preparation on the IapHandler and
 * returns a ticket, launchPurchaseFlow opens the prepared PendingIntent from an activity, and
 * handleActivityResult validates the returned data. A valid purchase clears the stored basket,
 * which requests a forced resync, and broadcasts success; every failure is broadcast as
 * EVENT_FAILED with an IapFacade code.
 */
package com.brisatra.spenkeeper.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.android.util.IabException;
import com.android.util.Purchase;
import com.android.util.Security;
import com.brisatra.spenkeeper.CrashReporter;

public class PurchaseManager {

	/**
	 * Request code that handleActivityResult matches to recognise results of launchPurchaseFlow.
	 */
	private static final int IAP_RC_REQUEST							= 1339842102;

	private static final int BILLING_RESPONSE_RESULT_OK				= 0;
	private static final int IABHELPER_BAD_RESPONSE					= -1002;
	private static final int IABHELPER_VERIFICATION_FAILED			= -1003;
	private static final int IABHELPER_USER_CANCELLED				= -1005;
	private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE	= -1006;
	private static final int IABHELPER_UNKNOWN_ERROR				= -1008;

	private static final String ITEM_TYPE_INAPP						= "inapp";
	private static final String RESPONSE_CODE						= "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA		= "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE			= "INAPP_DATA_SIGNATURE";

	final IapFacade manager;
	private TicketGenerator tickets;

	/**
	 * The ticket lets the caller match the later EVENT_PURCHASE_INTENT broadcast, which carries
	 * the same number, to this call.
	 */
	public long startPurchase( final String sku) {
		long ticket = tickets.nextTicket();
		manager.handler().requestPurchase( sku, ticket);
		return ticket;
	}

	/**
	 * Returns false, after logging, if the sender cannot be started; the result comes back through
	 * the activity's result callback with IAP_RC_REQUEST.
	 */
	public boolean launchPurchaseFlow( Activity activity, PendingIntent i)  {
		try {
			IntentSender sender = i.getIntentSender();
			activity.startIntentSenderForResult( sender, IAP_RC_REQUEST, new Intent(), 0, 0, 0);
		} catch ( Throwable t) {
			CrashReporter.logException( t);
			return false;
		}
		return true;
	}

	/**
	 * Returns false for other request codes so the caller can handle them, and true for every
	 * result of this flow, successful or not. Any other throwable from parsing counts as
	 * RESPONSE_SERVER_ERROR.
	 */
	public boolean handleActivityResult( final int requestCode, final int resultCode, final Intent data) {
		if ( IAP_RC_REQUEST != requestCode) {
			return false;
		}
		Purchase purchase = null;
		int error = IapFacade.RESPONSE_OK;
		try {
			purchase = parsePurchase( resultCode, data);
			if ( purchase == null) {
				error = IapFacade.RESPONSE_SERVER_ERROR;
			}
		} catch ( IabException iabEx) {
			CrashReporter.logException( iabEx);
			error = IapFacade.toIapError( iabEx.getResult());
		} catch ( Throwable t) {
			CrashReporter.logException( t);
			error = IapFacade.RESPONSE_SERVER_ERROR;
		}
		if ( error == IapFacade.RESPONSE_OK) {
			manager.basketCache().clearBasket();
			manager.notifyPurchaseSucceeded( purchase.getSku());
		} else {
			manager.notifyFailed( error);
		}
		return true;
	}

	/**
	 * Checks run in order: null data, then result and response codes, then missing purchase data
	 * or signature, then parsing, then the signature. Example: a cancelled activity gives
	 * IABHELPER_USER_CANCELLED, which toIapError reports as RESPONSE_USER_CANCELLED; result OK
	 * with response code 7 becomes RESPONSE_ALREADY_OWNED.
	 */
	private Purchase parsePurchase( final int resultCode, final Intent data) throws IabException {
		if ( data == null) {
			throw new IabException( IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		}

		int responseCode = readResponseCode( data);
		String purchaseData = data.getStringExtra( RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra( RESPONSE_INAPP_SIGNATURE);

		if ( resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK) {
			if ( resultCode == Activity.RESULT_OK) {
				throw new IabException( responseCode, "Problem purchashing item.");
			} else if ( resultCode == Activity.RESULT_CANCELED) {
				throw new IabException( IABHELPER_USER_CANCELLED, "User canceled.");
			} else {
				throw new IabException( IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
			}

		}

		if ( purchaseData == null || dataSignature == null) {
			throw new IabException( IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
		}

		Purchase purchase = null;
		try {
			purchase = new Purchase( ITEM_TYPE_INAPP, purchaseData, dataSignature);
		} catch ( Exception ignoredException) {
			throw new IabException( IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
		}
		final String OEM_TEST_PREFIX = "android.test.";
		boolean verifySignature = true;
		// SKUs with the android.test. prefix skip signature verification.
		if ( purchase.getSku().startsWith( OEM_TEST_PREFIX)) {
			verifySignature = false;
		}
		if ( verifySignature && !Security.verifyPurchase( BillingKey.getPublicKey(), purchaseData, dataSignature)) {
			throw new IabException( IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
		}

		return purchase;
	}

	/**
	 * A missing code counts as success; a Long is narrowed to int, and any other type throws,
	 * which handleActivityResult reports as RESPONSE_SERVER_ERROR.
	 */
	int readResponseCode( final Intent data) {
		int responseCode = BILLING_RESPONSE_RESULT_OK;
		Object responseCodeRaw = data.getExtras().get( RESPONSE_CODE);
		if ( responseCodeRaw == null) {
			responseCode = BILLING_RESPONSE_RESULT_OK;
		} else if ( responseCodeRaw instanceof Integer) {
			responseCode = ((Integer)responseCodeRaw).intValue();
		} else if ( responseCodeRaw instanceof Long) {
			responseCode = (int)((Long)responseCodeRaw).longValue();
		} else {
			throw new RuntimeException( "Unexpected type for intent response code: " + responseCodeRaw.getClass().getName());
		}
		return responseCode;
	}

	public PurchaseManager( final IapFacade manager) {
		this.manager = manager;
		this.tickets = new TicketGenerator();
	}
}
