/*
 * Holds one purchase's product id, item type, payload and ticket, each set once when the request
 * is built.
 */
package com.brisatra.spenkeeper.iap;

/* package */ class PurchaseRequest {

	final String sku;
	final String itemType;
	final String payload;
	final long ticket;

	/* package */ PurchaseRequest( final String sku, final String itemType, final String payload, final long ticket) {
		this.sku = sku;
		this.itemType = itemType;
		this.payload = payload;
		this.ticket = ticket;
	}
}
