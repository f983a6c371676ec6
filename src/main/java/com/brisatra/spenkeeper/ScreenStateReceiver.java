/*
 * Keeps ScreenManager's screen state current. The constructor records the current state from
 * PowerManager at once, then registers this receiver for screen-on and screen-off broadcasts,
 * which update it. unregister() removes the registrations and drops the context, so it must be
 * called only once.
 */
package com.brisatra.spenkeeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            ScreenManager.markScreenOn();
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            ScreenManager.markScreenOff();
        }
    }

    public ScreenStateReceiver(Context context)
    {
        this.context = context;

        PowerManager powerManager = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
        // The initial state is recorded before registering, because these broadcasts report only
        // later changes.
        if (powerManager.isScreenOn())
        {
            ScreenManager.markScreenOn();
        }
        else
        {
            ScreenManager.markScreenOff();
        }

        // Screen on and off broadcasts reach only receivers registered in code, not receivers
        // declared in the manifest.
        this.context.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_ON));
        this.context.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public void unregister()
    {
        // One call removes the receiver from both filters it was registered with.
        context.unregisterReceiver(this);
        context = null;
    }

    protected Context context;
}
