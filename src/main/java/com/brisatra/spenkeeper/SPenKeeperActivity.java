package com.brisatra.spenkeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Landing screen for S Pen Keeper.
 */
public class SPenKeeperActivity extends Activity {

    /**
     * Set to true if the setup activity has been launched because the app has not run successfully yet.
     */
    private boolean setupLaunched;

    /**
     * The onCreate method is first called when the activity starts.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        // Reset first so the flag holds a defined value on both branches.
        super.onCreate(savedState);

        // Make sure we set this flag before finishing this activity.
        setupLaunched = false;

        // If the device is not supported launch the alternate setup activity to show the message.
        if (!SpenManager.isSpenSupported()) {

            // Launch the setup flow activity.
            startActivity(new Intent(getApplicationContext(), SPenSetupActivity.class));

            // And finish this activity forever.
            setupLaunched = true;
            // Unsupported devices are sent to SPenSetupActivity on every launch, because the
            // support check is repeated on each creation.
            finish();
        }
        // Go ahead and configure this activity on supported devices.
        else {
            // Initialize the default shared preferences - if not already set.
            PreferenceManager.setDefaultValues(this, R.xml.keeper_settings, false);

            // Take action if this is the first time running this app.
            if (ServiceManager.isFirstRun()) {
                // Enable the service / activate the app during the first run
                ServiceManager.enableService();

                // Make sure we don't enable the app at every run.
                ServiceManager.markFirstRunDone();
            }
            // Otherwise do this every time to make sure the service is running.
            else if (ServiceManager.isServiceEnabled()) {
                // Reached on every later launch while the service is enabled. A first run instead
                // enables the service and only then marks the run done.
                ServiceManager.startServiceIfSpenDetached();
            }

            // Add the settings fragment only on first creation.
            if (savedState == null) {
                // Only on first creation; on recreation the framework restores the settings
                // fragment.
                getFragmentManager().beginTransaction().add(
                        // The activity's content view.
                        android.R.id.content,
                        // The settings fragment.
                        new SettingsFragment()).commit();
            }
        }
    }
}
