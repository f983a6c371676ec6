/*
 * Caches the SKU details from the last successful listing query for twelve hours under one lock. A
 * stale or empty cache is cleared on read and triggers a listing sync through the callback, and
 * IapHandler refills it with store.
 */
package com.brisatra.spenkeeper.iap;

import com.android.util.SkuDetails;

public class ListingCache {

	private Object lock = new Object();

	private volatile SkuDetails[] details;
	private volatile long storedAt;
	private ListingSyncCallback callback;

	/**
	 * Returns null while not fresh; otherwise an array aligned with the requested SKUs, so asking
	 * for [a, b] when only b is cached gives [null, b's details].
	 */
	public SkuDetails[] getDetails( String[] skus) {
		synchronized ( lock) {
			if ( isFresh()) {
				SkuDetails[] detailsInOrder = new SkuDetails[skus.length];
				for ( int index = 0; index < skus.length; ++index) {
					SkuDetails found = null;
					for ( SkuDetails sd : details) {
						String currentSku = sd.getSku();
						if ( currentSku != null && currentSku.equals( skus[index])) {
							found = sd;
							break;
						}
					}
					detailsInOrder[index] = found;
				}
				return detailsInOrder;
			} else {
				clear();
				if ( callback != null) {
					callback.requestListingSync();
				}
				return null;
			}
		}
	}

	private boolean isFresh() {
		long staleness = System.currentTimeMillis() - storedAt;
		final long FRESHNESS = 12*60*60*1000;
		return details != null && staleness < FRESHNESS;
	}

	/**
	 * A null argument clears the cache instead of storing an empty entry.
	 */
	protected void store( final SkuDetails[] details) {
		synchronized ( lock) {
			if ( details == null) {
				clear();
			} else {
				this.details = details;
				this.storedAt = System.currentTimeMillis();
			}
		}
	}

	protected ListingCache( ListingSyncCallback callback) {
		this.callback = callback;
		clear();
	}

	private final void clear() {
		details = null;
		storedAt = 0;
	}

	@Override
	public String toString() {
		synchronized ( lock) {
			SkuDetails[] currentDetails = this.details;
			if ( currentDetails != null) {
				String str = "";
				for ( SkuDetails details : currentDetails) {
					str += details + " ;; ";
				}
				return str;
			} else {
				return "[EMPTY]";
			}
		}
	}

}
