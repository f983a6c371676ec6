/*
 * Checks two settings rows whose summary follows the value they store: a list row and a ringtone
 * row. Each test marks the pen as supported and launches the settings through KeeperTest.launch.
 * It then sets a value on the row and reads back both the row's summary, through
 * KeeperTest.summary, and the stored setting.
 */
package com.brisatra.spenkeeper;

import static com.brisatra.spenkeeper.KeeperTest.launch;
import static com.brisatra.spenkeeper.KeeperTest.summary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The rows that show their chosen value. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    @Test
    public void listRowShowsTheChosenEntry() {
        // The pen is marked as supported before launch, the state in which SetupTest sees the
        // keeper stay open with its settings.
        SpenManager.markSpenSupported();
        PreferenceFragment settings = launch();
        ListPreferenceWithSummary sensitivity = (ListPreferenceWithSummary) settings.findPreference("motion_sensitivity");
        sensitivity.setValue("walk10s");
        // The summary shows the entry's label, not the stored key "walk10s", while Settings
        // returns the key itself.
        assertEquals("Walk for 10 seconds", summary(settings, "motion_sensitivity"));
        assertEquals("walk10s", Settings.getMotionSensitivity());
        // A value with no matching entry leaves the summary null.
        sensitivity.setValue("unknown");
        assertNull(sensitivity.getSummary());
    }

    @Test
    public void ringtoneRowShowsTheSoundsTitle() throws Exception {
        SpenManager.markSpenSupported();
        PreferenceFragment settings = launch();
        RingtonePreferenceWithSummary tone = (RingtonePreferenceWithSummary) settings.findPreference("reminder_alarm_sound");
        File file = File.createTempFile("tone", ".ogg");
        // A sound from an existing file is summarised by the file's path and stored as the URI
        // string.
        tone.onSaveRingtone(Uri.fromFile(file));
        assertEquals(file.getPath(), summary(settings, "reminder_alarm_sound"));
        assertEquals(Uri.fromFile(file).toString(), ReminderManager.getAlarmSound());

        // The alarm from ReminderTest.bundledAlarm is summarised as "Custom" rather than by a
        // path.
        tone.onSaveRingtone(ReminderTest.bundledAlarm());
        assertEquals("Custom", summary(settings, "reminder_alarm_sound"));

        // Once the file is gone, saving its URI falls back to "Default", the same summary a null
        // URI gets.
        file.delete();
        tone.onSaveRingtone(Uri.fromFile(file));
        assertEquals("Default", summary(settings, "reminder_alarm_sound"));
        tone.onSaveRingtone(null);
        assertEquals("Default", summary(settings, "reminder_alarm_sound"));
    }
}
