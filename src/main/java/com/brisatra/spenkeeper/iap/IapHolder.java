/*
 * Holds the single process-wide IapFacade built with ProductCatalog's SKUs; initialize must run
 * once first, get and release throw RuntimeException before it, and release resets it so
 * initialize can run again.
 */
package com.brisatra.spenkeeper.iap;

import android.content.Context;

public final class IapHolder {

	private static IapFacade instance = null;

	public static void initialize( final Context context) {
		if ( instance != null) {
			throw new RuntimeException( "resetup");
		}
		instance = new IapFacade( context, ProductCatalog.getSkus());
	}

	public static IapFacade get() {
		if ( instance == null) {
			throw new RuntimeException( "null");
		}
		return instance;
	}

	public static void release() {
		if ( instance == null) {
			throw new RuntimeException( "empty");
		}
		instance.release();
		instance = null;
	}
}
