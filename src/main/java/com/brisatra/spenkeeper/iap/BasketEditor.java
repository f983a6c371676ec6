/*
 * Builds a replacement basket from scratch: tokens added with putToken go into a new JSON object,
 * and commit hands it to BasketCache, which overwrites the stored basket, so SKUs not put are
 * dropped.
 */
package com.brisatra.spenkeeper.iap;

import com.brisatra.spenkeeper.CrashReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class BasketEditor {

	final BasketCache basket;
	private final JSONObject json;

	public void putToken( String sku, String token) {
		try {
			json.put( sku, token);
		} catch ( JSONException ex) {
			CrashReporter.logException( ex);
		}
	}

	public void commit( boolean success) {
		String jsonStr = null;
		// On success the sync time is stamped in; otherwise null is stored in place of the basket.
		if ( success ) {
			try {
				json.put( BasketCache.JSON_IAP_BASKET_LAST_UPDATED_KEY, System.currentTimeMillis());
			} catch ( JSONException ex) {
				CrashReporter.logException( ex);
			}
			jsonStr = json.toString();
		}
		basket.updateBasket( jsonStr);
	}

	/* package */ BasketEditor( BasketCache basket) {
		this.basket = basket;
		this.json = new JSONObject();
	}

}
