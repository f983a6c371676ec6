// Stand-in for the store's in-app billing helper (not served): the outcome of a billing call.
package com.android.util;

public class IabResult {

	private final int response;
	private final String message;

	public IabResult( int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
