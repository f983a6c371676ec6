/*
 * Carries whether a failed basket sync should overwrite the stored basket.
 */
package com.brisatra.spenkeeper.iap;

/* package */ class SyncRequest {

	final boolean forceWebQuery;

	/* package */ SyncRequest( final boolean forceWebQuery) {
		this.forceWebQuery = forceWebQuery;
	}
}
