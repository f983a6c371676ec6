/*
 * Stores the setup result on the IapHandler and wakes the ensureSetup call waiting on setupLock;
 * notify requires holding that lock, hence the synchronized block.
 */
package com.brisatra.spenkeeper.iap;

import com.android.util.IabHelper;
import com.android.util.IabResult;

/* package */ class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

	final IapHandler handler;

	/* package */ SetupFinishedListener( final IapHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onIabSetupFinished( final IabResult result) {
		synchronized ( handler.setupLock) {
			handler.setupResult = result;
			handler.setupLock.notify();
		}
	}

}
