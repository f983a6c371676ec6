/*
 * Starts the service on any broadcast it gets when ServiceManager reports it enabled, without
 * checking the intent's action or extras.
 */
package com.brisatra.spenkeeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver started upon device boot.
 */
public class SPenKeeperBootCompletedLauncher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ServiceManager.isServiceEnabled()) {
            ServiceManager.startServiceIfSpenDetached();
        }
    }
}
