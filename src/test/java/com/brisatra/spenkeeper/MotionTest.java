/*
 * Runs the started service's motion detection with the screen off, feeding accelerometer samples
 * through Robolectric's sensor manager, and checks when the reminder activity is launched. Still
 * samples must not trigger it, while alternating samples trigger it after a time that depends on
 * the chosen sensitivity. Once the reminder is triggered, detection stops, the reminder and
 * warning flags are set and a wake lock is held.
 */
package com.brisatra.spenkeeper;

import static com.brisatra.spenkeeper.ServiceTest.detecting;
import static com.brisatra.spenkeeper.ServiceTest.screen;
import static com.brisatra.spenkeeper.ServiceTest.sensorManager;
import static com.brisatra.spenkeeper.ServiceTest.sensors;
import static com.brisatra.spenkeeper.ServiceTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.os.PowerManager;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;

/** Motion detection in the running service, with the pen out and the screen off. */
@RunWith(RobolectricTestRunner.class)
public class MotionTest {

    /**
     * Shared by every feed call so that timestamps keep rising; nothing here resets it.
     */
    static long clockMs = 1000;

    /** Feeds accelerometer samples every 100 ms for the given time; moving alternates x between 0 and 5. */
    static void feed(boolean moving, long forMs) {
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Samples are sent every 100 ms until the time is up or the service removes its listener,
        // so feeding stops as soon as detection ends.
        for (long end = clockMs + forMs; clockMs < end && detecting(); clockMs += 100) {
            // While moving, x is 5 on even hundreds of ms and 0 on odd ones, e.g. 1000 gives 5 and
            // 1100 gives 0. Still samples keep x at 0.
            float x = moving && (clockMs / 100) % 2 == 0 ? 5f : 0f;
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[] {x, 0f, 9.8f}).setTimestamp(clockMs * 1000000L).build());
        }
    }

    static String nextStartedActivity() {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns the class of the next started activity, or null when none is queued.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void sustainedMovementLaunchesTheReminderOnce() {
        startService();
        screen(false);
        // Five seconds with the pen out but no movement must not start the reminder.
        feed(false, 5000);
        assertNull(nextStartedActivity());
        assertFalse(ReminderManager.isReminderActivated());

        // Five seconds of alternating x start ReminderActivity. Afterwards the listener is gone,
        // and no second activity has been queued.
        feed(true, 5000);
        assertEquals(ReminderActivity.class.getName(), nextStartedActivity());
        assertTrue(ReminderManager.isReminderActivated());
        assertTrue(WarningManager.isWarningActivated());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertFalse(detecting());
        assertNull(nextStartedActivity());
        ReminderManager.deactivateReminder();
    }

    @Test
    public void flaggedWarningBlocksDetection() {
        startService();
        // With the warning already flagged, turning the screen off does not start detection.
        WarningManager.markWarningActivated();
        screen(false);
        assertFalse(detecting());
    }

    @Test
    public void sensitivityPicksThePipelineAndChangesRebuildTheDetector() {
        SPenKeeperService service = startService().get();
        screen(false);
        // Screen off and then on leaves the current detector in delegate. Writing a new
        // sensitivity clears it, and the next screen-off builds a different detector.
        screen(true);
        DualCallback first = service.motionDetectionController.delegate;
        App.requirePreferences().edit().putString("motion_sensitivity", "walk10s").commit();
        assertNull(service.motionDetectionController.delegate);

        screen(false);
        assertNotSame(first, service.motionDetectionController.delegate);
        // With walk10s, five seconds of motion launch nothing, and eight more seconds launch the
        // reminder.
        feed(true, 5000);
        assertNull(nextStartedActivity());
        feed(true, 8000);
        assertEquals(ReminderActivity.class.getName(), nextStartedActivity());
        ReminderManager.deactivateReminder();
    }

    @Test
    public void hintsVibrateOnlyWhenEnabled() {
        // With hints off, three seconds of motion still launch the reminder, but the vibrator is
        // not running.
        App.requirePreferences().edit().putBoolean("motion_hints", false).commit();
        startService();
        screen(false);
        feed(true, 3000);
        Vibrator vibrator = (Vibrator) App.requireContext().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(ReminderActivity.class.getName(), nextStartedActivity());
        assertFalse(shadowOf(vibrator).isVibrating());

        ReminderManager.deactivateReminder();
        WarningManager.clearWarning();
        App.requirePreferences().edit().putBoolean("motion_hints", true).commit();
        // Screen on and then off restarts detection after the flags are cleared; with hints on,
        // the last vibration lasts 10 ms.
        screen(true);
        screen(false);
        feed(true, 3000);
        assertEquals(10L, shadowOf(vibrator).getMilliseconds());
        ReminderManager.deactivateReminder();
    }
}
