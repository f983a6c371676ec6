package com.brisatra.spenkeeper.iap;

public final class ProductItems {

	/**
	 * One item a catalogue product, or null while the listing or the basket is not known yet.
	 */
	public static ProductItem[] from( BillingData data) {
		if ( data.details == null || data.owned == null) {
			return null;
		}
		ProductItem[] items = new ProductItem[data.skus.length];
		for ( int index = 0; index < items.length; index++) {
			items[index] = new ProductItem( data.skus[index], data.details[index], data.owned[index]);
		}
		return items;
	}
}
