/*
 * Thin static wrapper around Crashlytics: initCrashReporting registers a Crashlytics kit with
 * Fabric for the context, and logException passes a throwable on as a non-fatal report.
 */
package com.brisatra.spenkeeper;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public final class CrashReporter {

    public static void initCrashReporting(Context context) {
        Fabric.with(context, new Crashlytics());
    }

    public static void logException(Throwable exc) {
        Crashlytics.logException(exc);
    }
}
