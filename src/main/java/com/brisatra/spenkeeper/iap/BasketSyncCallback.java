/*
 * Callback through which BasketCache requests a basket sync from its owner.
 */
package com.brisatra.spenkeeper.iap;

public interface BasketSyncCallback {

	void requestBasketSync( final boolean forceWebQuery);

}
