package com.brisatra.spenkeeper.iap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/* package */ final class SyncPolicy {

	/**
	 * A background sync runs only over a connected network.
	 */
	static boolean canSync( Context context) {
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
