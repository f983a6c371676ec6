/*
 * On construction, moves the given service to the foreground with an ongoing notification;
 * stopNotification takes it out of the foreground again.
 */
package com.brisatra.spenkeeper;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

@SuppressWarnings("deprecation")
public class ForegroundNotifier
{
    public ForegroundNotifier(Service service)
    {
        this.service = service;

        // Tapping the notification opens SPenKeeperActivity; FLAG_UPDATE_CURRENT updates an
        // existing PendingIntent with request code 33 instead of creating another one.
        final Notification notification = new Notification.Builder(this.service)
            .setSmallIcon(R.drawable.ic_keeper_notify)
            .setContentTitle(this.service.getText(R.string.svc_notify_title))
            .setContentText(this.service.getText(R.string.svc_notify_active))
            .setContentIntent(PendingIntent.getActivity(this.service, 33, new Intent(this.service, SPenKeeperActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
            .getNotification();

        // Notification id 333 ties this notification to the foreground state; stopForeground(true)
        // removes it.
        this.service.startForeground(333, notification);
    }

    public void stopNotification()
    {
        service.stopForeground(true);
        // The service is cleared after stopping, so stopNotification must be called only once for
        // each instance.
        service = null;
    }

    private Service service;
}
