package com.brisatra.spenkeeper.iap;

import com.android.util.SkuDetails;

/**
 * What the caches know of the catalogue's products: the store's listing and the owned basket, in
 * catalogue order. Either is null while the store's answer is not in; asking starts a sync then.
 */
public final class BillingData {

	final String[] skus;
	final SkuDetails[] details;
	final boolean[] owned;

	public static BillingData getProducts() {
		IapFacade facade = IapHolder.get();
		String[] skus = ProductCatalog.getSkuArray();
		return new BillingData( skus, facade.getListingCache().getDetails( skus), facade.getBasketCache().containsEach( skus));
	}

	private BillingData( String[] skus, SkuDetails[] details, boolean[] owned) {
		this.skus = skus;
		this.details = details;
		this.owned = owned;
	}
}
