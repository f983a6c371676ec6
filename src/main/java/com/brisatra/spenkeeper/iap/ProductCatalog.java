/*
 * Lists the product SKUs the IAP code queries and buys; each call builds a fresh list, here with a
 * single SKU.
 */
package com.brisatra.spenkeeper.iap;

import java.util.ArrayList;
import java.util.List;

public final class ProductCatalog {

	public static List getSkus() {
		List skus = new ArrayList();
		skus.add( "com.brisatra.spenkeeper.product.journal");
		return skus;
	}

	public static String[] getSkuArray() {
		List skus = getSkus();
		String[] skusArray = new String[skus.size()];
		skus.toArray( skusArray);
		return skusArray;
	}

}
