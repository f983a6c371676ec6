package com.brisatra.spenkeeper.iap;

import com.android.util.SkuDetails;

public class ProductItem {

	public final String sku;
	/**
	 * Null when the store does not list this product.
	 */
	public final SkuDetails details;
	public final boolean purchased;

	/* package */ ProductItem( String sku, SkuDetails details, boolean purchased) {
		this.sku = sku;
		this.details = details;
		this.purchased = purchased;
	}
}
