// Stand-in for the store's in-app billing helper (not served): a product as the store lists it,
// read from its JSON (productId, title, price, description).
package com.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

	private final JSONObject json;

	public SkuDetails( String json) throws JSONException {
		this.json = new JSONObject( json);
	}

	public String getSku() {
		return json.optString( "productId", null);
	}

	public String getTitle() {
		return json.optString( "title");
	}

	public String getPrice() {
		return json.optString( "price");
	}

	public String getDescription() {
		return json.optString( "description");
	}
}
