/*
 * Shows an insistent alarm notification while the reminder is active and removes it when the
 * reminder ends or 30 seconds pass. The constructor builds one reusable Notification and registers
 * NotifierListener, which calls show() on activation and hide() on deactivation. show() sets
 * vibration and sound from ReminderManager settings and may raise the notification stream volume,
 * saving the previous volume and ringer mode. hide() cancels the notification and the timer and
 * restores what was saved. dispose() unregisters, hides and drops all references, so the object
 * cannot be used afterwards.
 */
package com.brisatra.spenkeeper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

@SuppressWarnings("deprecation")
public class ReminderNotifier
{
    public ReminderNotifier(Context context, ReminderTimeoutCallback callback)
    {
        this.context = context;
        this.callback = callback;

        active = false;

        Intent activityIntent = new Intent(this.context, SPenKeeperActivity.class);

        notification = new Notification.Builder(this.context)
                .setSmallIcon(R.drawable.ic_keeper_notify)
                .setContentTitle(this.context.getText(R.string.reminder_title))
                .setContentText(this.context.getText(R.string.reminder_message))
                .setContentIntent(PendingIntent.getActivity(this.context, 639, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .getNotification();
        // FLAG_INSISTENT repeats the sound until the notification is cancelled; the assignment
        // replaces any flags the builder set.
        notification.flags = Notification.FLAG_INSISTENT;

        notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Handler() binds to the constructing thread's looper, so the timeout task runs on that
        // thread.
        handler = new Handler();

        ReminderManager.registerReminderListener(listener);
    }

    public void dispose()
    {
        ReminderManager.unregisterReminderListener(listener);
        hide();

        // Removes the timeout task and any other pending posts so nothing runs after the fields
        // below are cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        notification = null;
        notificationManager = null;
        callback = null;
        context = null;
    }

    public void show()
    {
        // show() throws a RuntimeException when already active, so hide() must come between two
        // shows.
        if (active == false)
        {
            active = true;

            if (ReminderManager.isVibrateEnabled())
            {
                // Pattern: no initial delay, then a single 3,600,000 ms vibration; hide() cancels
                // the notification.
                notification.vibrate = new long[] {0, 3600000L};
            }
            else
            {
                notification.vibrate = null;
            }

            // Reset on each show so changed settings take effect; sound stays null when the alarm
            // is disabled.
            notification.sound = null;
            notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;

            // -1 means nothing was changed, so hide() restores the volume only when a real value
            // was saved.
            savedVolume = -1;

            if (ReminderManager.isAlarmEnabled())
            {
                if (ReminderManager.isAlarmForced())
                {
                    try
                    {
                        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                        int streamVolume = am.getStreamVolume(notification.audioStreamType);

                        // A muted stream is raised to half of its maximum, or to the full maximum
                        // for a loud alarm; with a maximum of 7, integer division gives 3.
                        if (streamVolume == 0)
                        {
                            savedVolume = streamVolume;
                            savedRingerMode = am.getRingerMode();

                            int maxVolume = am.getStreamMaxVolume(notification.audioStreamType);

                            // by default we set 1/2 of max volume if there is no volume set
                            if (!ReminderManager.isAlarmLoud())
                            {
                                maxVolume = maxVolume / 2;
                            }

                            // FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the sound and vibration
                            // that a volume change would otherwise play.
                            am.setStreamVolume(notification.audioStreamType, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        }
                        else if (ReminderManager.isAlarmLoud())
                        {
                            // loud alarm: raise the volume to max
                            savedVolume = streamVolume;
                            // A non-zero volume is changed only for a loud alarm; both values are
                            // saved first so hide() can restore them.
                            savedRingerMode = am.getRingerMode();

                            int maxVolume = am.getStreamMaxVolume(notification.audioStreamType);
                            am.setStreamVolume(notification.audioStreamType, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        }
                    }
                    catch (Exception e)
                    {
                        // Audio failures are reported, and the notification is still posted at
                        // whatever volume is current.
                        CrashReporter.logException(e);
                    }
                }

                // A blank setting, or one the resolver cannot turn into a Uri, falls through to
                // the bundled keeper_alarm resource below.
                String alarmSound = ReminderManager.getAlarmSound();
                if (!alarmSound.trim().isEmpty())
                {
                    Uri soundUri = UriResolver.resolveUri(context, alarmSound);
                    if (soundUri != null)
                    {
                        notification.sound = soundUri;
                    }
                    else
                    {
                        alarmSound = ""; // switch to default sound
                    }
                }

                if (alarmSound.trim().isEmpty()) // if not defined or missing or resolver is failed
                {
                    String uri = "android.resource://" + context.getPackageName() + "/" + R.raw.keeper_alarm;
                    notification.sound = Uri.parse(uri);
                }
            }

            // A new timestamp is set on every show because the same Notification object is reused.
            notification.when = System.currentTimeMillis();
            // Id 639 must match the cancel call in hide().
            notificationManager.notify(639, notification);

            // hide the reminder after 30 seconds
            handler.postDelayed(timeoutTask, 30000L);
        }
        else throw new RuntimeException();
    }

    public void hide()
    {
        // Does nothing once inactive; only the first call after show() cancels the notification
        // and restores audio.
        if (active == true)
        {
            active = false;
            handler.removeCallbacks(timeoutTask);
            notificationManager.cancel(639);

            // Runs only when show() saved a volume; savedVolume is reset before the ringer mode is
            // restored.
            if (savedVolume >= 0)
            {
                try
                {
                    AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    am.setStreamVolume(notification.audioStreamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    savedVolume = -1;

                    am.setRingerMode(savedRingerMode);
                }
                catch (Exception e)
                {
                    CrashReporter.logException(e);
                }
            }
        }
    }

    protected Context context;
    @SuppressWarnings("FieldCanBeLocal")
    protected final ReminderListener listener = new NotifierListener(this);
    protected ReminderTimeoutCallback callback;

    /**
     * A single task instance, so removeCallbacks in hide() finds the one that was posted.
     */
    final protected Runnable timeoutTask = new NotifierTimeoutTask(this);

    private Handler handler;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Set false in the constructor, true from show() until hide().
     */
    private Boolean active;

    /**
     * -1 when show() changed no volume; otherwise the stream volume that hide() restores.
     */
    private int savedVolume;
    private int savedRingerMode;
}
