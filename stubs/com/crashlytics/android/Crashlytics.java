// Stand-in for Crashlytics (not served): once started through Fabric, it writes each reported
// exception to Android's log instead of sending it.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	private static volatile boolean started;

	@Override
	protected void onStart( Context context) {
		started = true;
	}

	public static void logException( Throwable throwable) {
		if ( started) {
			Log.w( "Crashlytics", "Reported exception", throwable);
		}
	}
}
