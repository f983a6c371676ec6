/*
 * Settings screen built from R.xml.keeper_settings. onCreate fills in the app version and
 * registers listeners for the service flag, the S Pen state and purchase broadcasts; it then shows
 * the current S Pen state. onDestroy unregisters all three listeners. The S Pen summary depends on
 * both the service flag and the stored attach state. The journal entry is shown only while the
 * basket cache contains the journal product.
 */
package com.brisatra.spenkeeper;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.brisatra.spenkeeper.iap.BroadcastListener;
import com.brisatra.spenkeeper.iap.IapHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsFragment extends PreferenceFragment {

    private PreferenceScreen rootScreen;
    private Preference journalPreference;

    /**
     * These listeners hold this fragment and call back into it, so they are unregistered in
     * onDestroy.
     */
    protected final ServiceStateListener serviceListener = new ServiceSettingsListener(this);
    protected final SpenStateListener spenListener = new SpenSettingsListener(this);

    private final BroadcastListener productListener = new ProductSettingsListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialise the preferences
        addPreferencesFromResource(R.xml.keeper_settings);
        // set version info
        try {
            Preference versionPreference = findPreference("static_version");
            // A failed package lookup or a missing static_version preference lands in the catch
            // and only leaves the version summary unset.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = info.versionName;
            versionPreference.setSummary(versionName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        ServiceManager.registerServiceListener(serviceListener);
        SpenManager.registerSpenListener(spenListener);
        updateSpenState(SpenManager.isSpenAttached());

        // Both are assigned before productListener is registered, because its callback runs
        // updateJournalEntry, which uses them.
        rootScreen = (PreferenceScreen)findPreference("root");
        journalPreference = findPreference("journal");
        // initially remove the journal entry; it is shown again once the product is owned
        rootScreen.removePreference(journalPreference);

        IapHolder.get().registerReceiver(productListener); // monitor when journal product is activated/deactivated
        // updateJournalEntry runs right away with whatever the cache holds, and runs again through
        // productListener each time a basket sync is reported.
        IapHolder.get().getBasketCache().forceSync(); // fetch owned product list so that we can hide/show journal entry
        updateJournalEntry();
    }

    @Override
    public void onDestroy() {
        // Unregisters in the reverse order of onCreate, before the superclass teardown.
        IapHolder.get().unregisterReceiver(productListener);

        SpenManager.unregisterSpenListener(spenListener);
        ServiceManager.unregisterServiceListener(serviceListener);
        super.onDestroy();
    }

    @SuppressLint("SimpleDateFormat")
    protected void updateSpenState(boolean attached) {
        try {
            Preference preference = findPreference("static_spen_state");
            if (null != preference) {
                // With the service disabled the stored state is not trusted, so the summary reads
                // Unknown whatever attached says.
                if (ServiceManager.isServiceEnabled()) {
                    if (attached) {
                        preference.setSummary("Attached");
                    }
                    else {
                        long time = SpenManager.getSpenDetachedTime();
                        // Zero is the default when no state was ever recorded, so no date is
                        // shown; recordSpenState stores the time on every report, so this is the
                        // time of the last report.
                        if (0 != time)
                        {
                            String s = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm z").format(new Date(time));
                            preference.setSummary("Detached on " + s);
                        }
                        else {
                            preference.setSummary("Detached");
                        }
                    }
                }
                else {
                    preference.setSummary("Unknown");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses rootScreen and journalPreference from onCreate, so it must not run before they are set.
     */
    final void updateJournalEntry() {
        if (IapHolder.get().getBasketCache().contains("com.brisatra.spenkeeper.product.journal")) {
            rootScreen.addPreference(journalPreference);
        }
        else {
            rootScreen.removePreference(journalPreference);
        }
    }
}
