package com.brisatra.spenkeeper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

/**
 * Background service that listens to S Pen, screen, reminder and service state updates.
 */
public class SPenKeeperService extends Service {

    /**
     * Listen to service messages. Forwards to the appropriate event/s.
     */
    protected Handler handler;
    /**
     * Messages posted through sendMessage() are dispatched to this callback once the handler is
     * built in onCreate.
     */
    protected final Handler.Callback handlerCallback = new ServiceMessageHandler(this);

    /**
     * Listener for S Pen state updates.
     */
    protected final SpenStateListener penStateListener = new ServiceStartCallback(this);

    /**
     * Listener method for state changes in the SPen Keeper service.
     */
    protected final ServiceStateListener serviceStateListener = new ServiceStopCallback(this);

    /**
     * Notifies about changes in the screen state.
     */
    protected final ScreenStateListener screenStateListener = new ServiceMotionCallback(this);

    /**
     * Notifies about reminder updates.
     */
    protected final ReminderListener reminderListener = new ServiceWarningCallback(this);

    /**
     * Timeout callback of the reminder notifier.
     */
    protected final ReminderTimeoutCallback reminderTimeoutCallback = new ServiceTimeoutCallback(this);

    /**
     * Screen state receiver.
     */
    protected ScreenStateReceiver screenStateReceiver;

    /**
     * Foreground notifier.
     */
    protected ForegroundNotifier foregroundNotifier;

    /**
     * Motion detection controller.
     */
    protected MotionDetectionController motionDetectionController;

    /**
     * Reminder notifier.
     */
    protected ReminderNotifier reminderNotifier;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {

        // Reminder and warning state is cleared before any listener is registered, so a restarted
        // service begins with nothing shown. The handler is created before registerListeners(), so
        // anything posting through sendMessage() once listeners are live finds it set.
        super.onCreate();

        // Make sure the reminder is not running.
        ReminderManager.deactivateReminder();

        // Clear any warnings.
        WarningManager.clearWarning();

        // Set up the screen state receiver.
        screenStateReceiver = new ScreenStateReceiver(getApplicationContext());

        // Set up the foreground notifier.
        foregroundNotifier = new ForegroundNotifier(SPenKeeperService.this);

        // Set up the motion detection controller.
        motionDetectionController = new MotionDetectionController(getApplicationContext());

        // Set up the reminder notifier.
        reminderNotifier = new ReminderNotifier(getApplicationContext(), reminderTimeoutCallback);

        // Start the common message handler.
        handler = new Handler(handlerCallback);

        // Register all listeners.
        registerListeners();
    }

    /**
     * START_STICKY: after the system kills the process it recreates the service and may call this
     * with a null intent; the intent is not read here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    /**
     * Listeners are removed first so no callback reaches the parts released below; pending handler
     * messages are dropped next.
     */
    @Override
    public void onDestroy() {

        // Unregister all listeners
        unregisterListeners();

        // Stop message handler.
        if (handler != null) {
            // A null token removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Dispose the reminder notifier.
        if (reminderNotifier != null) {
            reminderNotifier.dispose();
            reminderNotifier = null;
        }

        // Release motion detection controller
        if (motionDetectionController != null) {
            motionDetectionController.release();
            motionDetectionController = null;
        }

        // Release the screen state receiver.
        if (screenStateReceiver != null) {
            screenStateReceiver.unregister();
            screenStateReceiver = null;
        }

        // Release the foreground notifier.
        if (foregroundNotifier != null) {
            foregroundNotifier.stopNotification();
            foregroundNotifier = null;
        }

        super.onDestroy();
    }

    /**
     * Register all listeners.
     *
     * @see #unregisterListeners()
     */
    protected void registerListeners() {

        // unregisterListeners() removes these in reverse order.
        SpenManager.registerSpenListener(this.penStateListener);

        ScreenManager.registerScreenListener(this.screenStateListener);

        ReminderManager.registerReminderListener(this.reminderListener);

        ServiceManager.registerServiceListener(this.serviceStateListener);
    }

    /**
     * Unregister all listeners.
     * @see #registerListeners()
     */
    protected void unregisterListeners() {

        ServiceManager.unregisterServiceListener(this.serviceStateListener);

        ReminderManager.unregisterReminderListener(this.reminderListener);

        ScreenManager.unregisterScreenListener(this.screenStateListener);

        SpenManager.unregisterSpenListener(this.penStateListener);

    }

    /**
     * Start the motion detection events.
     */
    protected void startMotionDetection() {
        // Requires the controller created in onCreate.
        motionDetectionController.begin();
    }

    /**
     * Stop the motion detection events.
     */
    protected void checkShutdown() {
        // Deactivate the reminder.
        ReminderManager.deactivateReminder();

        // Stop motion detection events.
        motionDetectionController.finish();

        // Stop the service when it is disabled or S Pen is not detached.
        if (!ServiceManager.isServiceEnabled() || !SpenManager.isSpenDetached()) {
            // The service keeps running only while it is enabled and the S Pen is detached.
            stopSelf();
        }
    }

    /**
     * Send a message to this handler.
     * @param what The internal message identifier.
     */
    protected void sendMessage(int what) {
        // Must be called only between onCreate and onDestroy, while the handler is set. The
        // message is delivered later on the handler's thread, the one that ran onCreate.
        Message.obtain(handler, what).sendToTarget();
    }
}
