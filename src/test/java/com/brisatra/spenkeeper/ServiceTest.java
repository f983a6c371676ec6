/*
 * Sends pen, boot and screen broadcasts on the application context and checks when
 * SPenKeeperService is asked to start and when it listens to the accelerometer. Robolectric only
 * records start requests, so startService checks the request and then builds the service itself.
 * detecting reads true only while a sensor listener is registered. Each broadcast is followed by
 * idle so that its receivers have run before any assertion.
 */
package com.brisatra.spenkeeper;

import static com.brisatra.spenkeeper.KeeperTest.nextStartedService;
import static com.brisatra.spenkeeper.SetupTest.idle;
import static com.brisatra.spenkeeper.SetupTest.penBroadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** S Pen and boot broadcasts, and the service that watches the screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    static SensorManager sensorManager() {
        return (SensorManager) App.requireContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * The shadow lets tests add sensors, send events and see the registered listeners.
     */
    static ShadowSensorManager sensors() {
        return shadowOf(sensorManager());
    }

    static boolean detecting() {
        // True while any sensor listener is registered, which is how these tests tell that motion
        // detection is running.
        return !sensors().getListeners().isEmpty();
    }

    static void screen(boolean on) {
        // Idles after sending so that the receivers have acted before the caller asserts.
        App.requireContext().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle();
    }

    /** Enables the service with the pen out, and creates the service that this starts. */
    static ServiceController<SPenKeeperService> startService() {
        // Adds the accelerometer that detection listens to.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ServiceManager.enableService();
        penBroadcast(false);
        assertEquals(SPenKeeperService.class.getName(), nextStartedService());
        // The requested service is not created by Robolectric, so it is built here and given start
        // id 1 with no flags.
        ServiceController<SPenKeeperService> controller = Robolectric.buildService(SPenKeeperService.class).create().startCommand(0, 1);
        idle();
        return controller;
    }

    @Test
    public void penBroadcastsRecordTheStateAndStartTheEnabledService() {
        // A detach is recorded even while the service is disabled, but no start follows.
        penBroadcast(false);
        assertTrue(SpenManager.isSpenDetached());
        assertNull(nextStartedService()); // disabled service is not started

        ServiceManager.enableService();
        // Drains any start queued by enabling, so the next check sees only the broadcast's own
        // start.
        nextStartedService();
        penBroadcast(true);
        assertTrue(SpenManager.isSpenAttached());
        assertNull(nextStartedService());

        penBroadcast(false);
        assertEquals(SPenKeeperService.class.getName(), nextStartedService());
        penBroadcast(false); // a second detach, while running, prompts the service again
        assertEquals(SPenKeeperService.class.getName(), nextStartedService());

        long count = SpenManager.getSpenStateCount();
        // A bare insert intent built here, unlike the one penBroadcast sends, leaves the pen state
        // count unchanged.
        App.requireContext().sendBroadcast(new Intent("com.samsung.pen.INSERT"));
        idle();
        assertEquals(count, SpenManager.getSpenStateCount());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenEnabled() {
        penBroadcast(false);
        // A boot while the service is disabled starts nothing; once the service is enabled, a boot
        // starts it.
        App.requireContext().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(nextStartedService());

        ServiceManager.enableService();
        nextStartedService();
        App.requireContext().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(SPenKeeperService.class.getName(), nextStartedService());
    }

    @Test
    public void serviceDetectsWhileScreenIsOffAndStopsWithThePenIn() {
        ServiceController<SPenKeeperService> controller = startService();
        SPenKeeperService service = controller.get();
        // The running service is in the foreground with the title S Pen Keeper and the text
        // Watching your S Pen, and it does not listen while the screen is on.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("S Pen Keeper", shadowOf(notification).getContentTitle().toString());
        assertEquals("Watching your S Pen", shadowOf(notification).getContentText().toString());
        assertFalse(detecting());

        screen(false);
        assertTrue(detecting());
        screen(true);
        assertFalse(detecting());

        screen(false);
        // Attaching the pen stops detection and the service stops itself. Destroying it removes
        // the foreground notification.
        penBroadcast(true);
        assertFalse(detecting());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void disablingStopsTheService() {
        SPenKeeperService service = startService().get();
        screen(false);
        // After idle, disabling has stopped both detection and the service itself.
        ServiceManager.disableService();
        idle();
        assertFalse(detecting());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void endedReminderStopsDetectionButTheServiceStays() {
        ServiceController<SPenKeeperService> controller = startService();
        screen(false);
        // Activating and then ending a reminder stops detection, yet the service does not stop
        // itself.
        ReminderManager.activateReminder();
        ReminderManager.deactivateReminder();
        idle();
        assertFalse(detecting());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
    }
}
