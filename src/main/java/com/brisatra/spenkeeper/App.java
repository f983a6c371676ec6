package com.brisatra.spenkeeper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brisatra.spenkeeper.iap.IapHolder;

/**
 * An {@link android.app.Application} subclass that is used to obtain the global Android Application context, and use
 * that context to perform tasks at the global application level.
 */
public class App extends Application {

    /**
     * The global Android application context used to initialize global resources. The Application Context is tied to
     * the lifecycle of an application.
     */
    protected static Context context = null;

    /**
     * A global {@link android.preference.PreferenceManager#getDefaultSharedPreferences(Context)} instance.
     */
    protected static SharedPreferences preferences = null;

    /**
     * Crash reporting starts first so failures in the steps below are reported. The context must
     * be set before the preferences and billing manager, which are built from it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize crash reporting.
        CrashReporter.initCrashReporting(getApplicationContext());
        // Get the application context.
        context = getApplicationContext();
        // Get the application preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Initialize the in-app payments manager.
        IapHolder.initialize(context);
    }

    /**
     * Releases in reverse order of onCreate. After this, requireContext() and requirePreferences()
     * throw until onCreate runs again.
     */
    @Override
    public void onTerminate() {
        // Release the in-app payments manager.
        IapHolder.release();
        // Release the preferences.
        preferences = null;
        // Unset the application context.
        context = null;

        super.onTerminate();
    }

    /**
     * Requires that the application context is available, throws an exception otherwise.
     * @return A non-null Android application context.
     */
    protected static Context requireContext() {
        // Null before onCreate or after onTerminate; callers get an unchecked exception rather
        // than a null context.
        if (context == null) {
            throw new RuntimeException("context");
        }
        return context;
    }

    /**
     * Requires that the application preferences {@link SharedPreferences} instance is available, throws an exception
     * otherwise.
     * @return A {@link android.content.SharedPreferences} instance enforced to be not null.
     */
    protected static SharedPreferences requirePreferences() {
        if (preferences == null) {
            throw new RuntimeException("storage");
        }
        return preferences;
    }
}
