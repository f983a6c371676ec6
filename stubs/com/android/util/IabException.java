// Stand-in for the store's in-app billing helper (not served): a failed billing call.
package com.android.util;

public class IabException extends Exception {

	private final IabResult result;

	public IabException( int response, String message) {
		super( message);
		this.result = new IabResult( response, message);
	}

	public IabResult getResult() {
		return result;
	}
}
