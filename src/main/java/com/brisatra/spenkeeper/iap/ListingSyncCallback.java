/*
 * Callback through which ListingCache requests a listing refresh from its owner.
 */
package com.brisatra.spenkeeper.iap;

public interface ListingSyncCallback {

	void requestListingSync();

}
