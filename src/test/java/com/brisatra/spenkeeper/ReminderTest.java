/*
 * Shows ReminderActivity's dialog and checks each way it closes, then checks the reminder
 * notification that activating a reminder posts from the running service. Each close must finish
 * the activity and clear both the reminder and warning flags. The notification tests set the
 * notification stream's volume first, since the reminder may raise it while active and must
 * restore it when it ends.
 */
package com.brisatra.spenkeeper;

import static com.brisatra.spenkeeper.MotionTest.nextStartedActivity;
import static com.brisatra.spenkeeper.ServiceTest.detecting;
import static com.brisatra.spenkeeper.ServiceTest.screen;
import static com.brisatra.spenkeeper.ServiceTest.startService;
import static com.brisatra.spenkeeper.SetupTest.click;
import static com.brisatra.spenkeeper.SetupTest.idle;
import static com.brisatra.spenkeeper.SetupTest.message;
import static com.brisatra.spenkeeper.SetupTest.penBroadcast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/** The reminder's screen and its notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    static ActivityController<ReminderActivity> showReminder() {
        // Both flags are set before the activity is built, matching the state motion detection
        // leaves. idle lets the dialog show.
        ReminderManager.activateReminder();
        WarningManager.markWarningActivated();
        ActivityController<ReminderActivity> controller = Robolectric.buildActivity(ReminderActivity.class).setup();
        idle();
        return controller;
    }

    static void close(ActivityController<ReminderActivity> controller) {
        // The activity must already be finishing before the lifecycle is run to destroy, and both
        // flags must be cleared after that.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(ReminderManager.isReminderActivated());
        assertFalse(WarningManager.isWarningActivated());
    }

    static Uri bundledAlarm() {
        // The app's own alarm tone, given as an android.resource URI built from the package name
        // and the raw resource id.
        return Uri.parse("android.resource://com.brisatra.spenkeeper/" + R.raw.keeper_alarm);
    }

    static AudioManager audio() {
        return (AudioManager) App.requireContext().getSystemService(Context.AUDIO_SERVICE);
    }

    static Notification reminderNotification() {
        NotificationManager manager = (NotificationManager) App.requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder notification is looked up under id 639; null means it is not showing.
        return shadowOf(manager).getNotification(639);
    }

    @Test
    public void reminderScreenOkClearsTheReminderAndTheServiceStopsDetecting() {
        startService();
        screen(false);
        // Detection is running, with the pen out and the screen off, before the reminder opens.
        assertTrue(detecting());
        ActivityController<ReminderActivity> controller = showReminder();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("S Pen Keeper", shadowOf(dialog).getTitle().toString());
        // The dialog shows the app name as its title and a message about the pen not being in its
        // slot.
        assertTrue(message().startsWith("Your S Pen is not in its slot"));

        // OK closes the reminder, and once the main looper runs, the service removes its listener.
        click(AlertDialog.BUTTON_POSITIVE);
        close(controller);
        idle();
        assertFalse(detecting());
    }

    @Test
    public void settingsButtonOpensTheKeeper() {
        ActivityController<ReminderActivity> controller = showReminder();
        // The neutral button opens the keeper's settings and closes the reminder.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(SPenKeeperActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        close(controller);
    }

    @Test
    public void backAndAttachedPenCloseTheReminder() {
        ActivityController<ReminderActivity> controller = showReminder();
        // Cancelling the dialog, as back does, closes the reminder.
        ShadowAlertDialog.getLatestDialog().cancel();
        idle();
        close(controller);

        controller = showReminder();
        // An attach broadcast closes an open reminder. A reminder opened while the pen is still
        // attached then closes on its own.
        penBroadcast(true);
        close(controller);

        controller = showReminder();
        assertTrue(controller.get().isFinishing()); // pen already in its slot on resume
        close(controller);
    }

    @Test
    public void notificationVibratesPlaysTheBundledAlarmRaisesAndRestoresVolumeAndTimesOut() {
        SPenKeeperService service = startService().get();
        // The stream starts at 0 so that both the raise and the restore can be seen.
        audio().setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        int max = audio().getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        screen(false);
        ReminderManager.activateReminder();

        Notification notification = reminderNotification();
        // flags equals FLAG_INSISTENT alone, so no other flag is set. The vibration pattern waits
        // 0 ms and then vibrates for 3600000 ms, one hour.
        assertEquals(Notification.FLAG_INSISTENT, notification.flags);
        assertArrayEquals(new long[] {0, 3600000L}, notification.vibrate);
        assertEquals(bundledAlarm(), notification.sound);
        // The volume is raised to half the maximum by integer division, e.g. 3 for a maximum of 7.
        assertEquals(max / 2, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        // Within 30 s of main looper time, the notification is gone, the volume is back at 0, the
        // reminder is cleared and detection has stopped, yet the service keeps running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(reminderNotification());
        assertEquals(0, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertFalse(ReminderManager.isReminderActivated());
        assertFalse(detecting());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void notificationFollowsTheReminderSettings() throws Exception {
        startService();
        File tone = File.createTempFile("tone", ".ogg");
        // Vibration off, a loud alarm and a custom tone give a notification with no vibration
        // pattern that plays the file. The volume goes to full while the reminder is active and
        // back to 1 once it ends.
        App.requirePreferences().edit()
                .putBoolean("reminder_vibrate", false)
                .putBoolean("reminder_alarm_loud", true)
                .putString("reminder_alarm_sound", Uri.fromFile(tone).toString())
                .commit();
        audio().setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);
        ReminderManager.activateReminder();
        Notification notification = reminderNotification();
        assertNull(notification.vibrate);
        assertEquals(Uri.fromFile(tone), notification.sound);
        assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        ReminderManager.deactivateReminder();
        assertEquals(1, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        // With the tone file deleted and reminder_alarm_force off, the bundled alarm plays and the
        // volume stays at 0.
        tone.delete();
        App.requirePreferences().edit().putBoolean("reminder_alarm_force", false).commit();
        audio().setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        ReminderManager.activateReminder();
        assertEquals(bundledAlarm(), reminderNotification().sound);
        assertEquals(0, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        ReminderManager.deactivateReminder();

        // With reminder_alarm off, the notification carries no sound.
        App.requirePreferences().edit().putBoolean("reminder_alarm", false).commit();
        ReminderManager.activateReminder();
        assertNull(reminderNotification().sound);
        ReminderManager.deactivateReminder();
    }
}
