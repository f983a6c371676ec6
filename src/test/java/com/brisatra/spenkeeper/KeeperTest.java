/*
 * Launches the keeper's settings activity on a device marked as pen capable. Checks what the first
 * and later launches set up, the summaries shown, and how the service switch decides whether
 * SPenKeeperService is started. Pen state changes come from SetupTest's penBroadcast. Started
 * services are read one at a time from Robolectric's queue through nextStartedService, so a test
 * drains any start it does not check before the one it does.
 */
package com.brisatra.spenkeeper;

import static com.brisatra.spenkeeper.SetupTest.penBroadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keeper's settings screen on a device that is set up, and its service switch. */
@RunWith(RobolectricTestRunner.class)
public class KeeperTest {

    @Before
    public void setUp() {
        // Every test here needs the pen marked as supported before it launches the keeper.
        SpenManager.markSpenSupported();
    }

    /**
     * Builds the activity through its full setup and fails if the activity closed itself; the
     * settings fragment is the one in the content view.
     */
    static PreferenceFragment launch() {
        SPenKeeperActivity keeper = Robolectric.buildActivity(SPenKeeperActivity.class).setup().get();
        assertFalse(keeper.isFinishing());
        return (PreferenceFragment) keeper.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static String summary(PreferenceFragment settings, String key) {
        // String.valueOf turns a missing summary into the text null rather than throwing.
        return String.valueOf(settings.findPreference(key).getSummary());
    }

    /** The class of the next service started, or null when none was. */
    static String nextStartedService() {
        // Each call takes the next start request off the queue, so calls must follow the starts in
        // order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchSetsDefaultsEnablesServiceAndShowsSettings() {
        penBroadcast(false);
        nextStartedService(); // the broadcast's own start is not the one checked here; the service is off yet
        PreferenceFragment settings = launch();

        // The first launch turns the service on, clears the first-run flag, stores high as the
        // default sensitivity and starts the service, because the pen is out.
        assertTrue(ServiceManager.isServiceEnabled());
        assertFalse(ServiceManager.isFirstRun());
        assertEquals("high", Settings.getMotionSensitivity());
        assertEquals(SPenKeeperService.class.getName(), nextStartedService());

        // With the pen out, the pen state summary begins with Detached on; with no owned product,
        // the journal entry is absent.
        assertTrue(summary(settings, "static_spen_state").startsWith("Detached on "));
        assertEquals("1.0", summary(settings, "static_version"));
        assertEquals("High", summary(settings, "motion_sensitivity"));
        assertEquals("Default", summary(settings, "reminder_alarm_sound"));
        assertNull(settings.findPreference("journal"));

        // The Donate row is found by its title among the screen's top-level rows and opens
        // IapActivity.
        Preference donate = findByTitle(settings.getPreferenceScreen(), "Donate");
        assertEquals(IapActivity.class.getName(), donate.getIntent().getComponent().getClassName());
    }

    @Test
    public void laterLaunchStartsTheEnabledServiceAndSummaryFollowsThePen() {
        // This first launch does the first-run setup, so the launch checked below is a later one.
        launch();
        penBroadcast(true);
        nextStartedService();
        PreferenceFragment settings = launch();
        assertNull(nextStartedService()); // pen in its slot: nothing to watch
        assertEquals("Attached", summary(settings, "static_spen_state"));

        // Detaching the pen updates the open screen's summary and starts the service.
        penBroadcast(false);
        assertTrue(summary(settings, "static_spen_state").startsWith("Detached on "));
        assertEquals(SPenKeeperService.class.getName(), nextStartedService());
    }

    @Test
    public void serviceSwitchDisablesAndEnables() {
        PreferenceFragment settings = launch();
        penBroadcast(false);
        nextStartedService();
        CheckBoxPreference serviceSwitch = (CheckBoxPreference) settings.findPreference("service_enabled");
        assertTrue(serviceSwitch.isChecked());

        // Unchecking the switch disables the service and the pen state shows Unknown, so a detach
        // starts nothing. Checking the switch again restores the summary and starts the service.
        serviceSwitch.setChecked(false);
        assertFalse(ServiceManager.isServiceEnabled());
        assertEquals("Unknown", summary(settings, "static_spen_state"));
        penBroadcast(false);
        assertNull(nextStartedService());

        serviceSwitch.setChecked(true);
        assertTrue(ServiceManager.isServiceEnabled());
        assertTrue(summary(settings, "static_spen_state").startsWith("Detached on "));
        assertEquals(SPenKeeperService.class.getName(), nextStartedService());
    }

    static Preference findByTitle(PreferenceScreen screen, String title) {
        // Only top-level rows are searched. contentEquals compares the title whatever CharSequence
        // it is, and null means no row matched.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (title.contentEquals(screen.getPreference(i).getTitle())) return screen.getPreference(i);
        }
        return null;
    }
}
