// Stand-in for the store's in-app billing helper (not served): a purchase, read from the store's
// purchase data JSON (productId, purchaseToken).
package com.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String sku;
	private final String token;

	public Purchase( String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject json = new JSONObject( jsonPurchaseInfo);
		this.sku = json.getString( "productId");
		this.token = json.optString( "purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}
}
