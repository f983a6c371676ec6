// Stand-in for the store's in-app billing helper (not served): the store's answer to a query.
package com.android.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	final Map<String, SkuDetails> details = new HashMap<>();
	final Map<String, Purchase> purchases = new HashMap<>();

	public SkuDetails getSkuDetails( String sku) {
		return details.get( sku);
	}

	public Purchase getPurchase( String sku) {
		return purchases.get( sku);
	}
}
