/*
 * Holds the SKU whose purchase IapHandler should consume.
 */
package com.brisatra.spenkeeper.iap;

/* package */ class ConsumeRequest {

	String sku;

	/* package */ ConsumeRequest() {
	}
}
