package com.brisatra.spenkeeper.iap;

/* package */ final class BillingKey {

	/**
	 * The app's store public key (Base64, X.509) is not part of these sources. With none, the
	 * signature check refuses every signed purchase.
	 */
	static String getPublicKey() {
		return "";
	}
}
