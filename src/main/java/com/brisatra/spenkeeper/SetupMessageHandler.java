package com.brisatra.spenkeeper;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the setup steps of SPenSetupActivity from handler messages.
 */
class SetupMessageHandler implements Handler.Callback {
    final SPenSetupActivity activity;

    SetupMessageHandler(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // message 333 carries the next setup step in arg1
        if (333 == msg.what) {
            activity.currentStep = msg.arg1;
            // Only steps 1, 100, 200, 300 and 400 show a dialog. Any other step ends the activity.
            switch (activity.currentStep) {
                case 1:
                    activity.showDialog(1);
                    break;
                case 100:
                    activity.showDialog(100);
                    break;
                case 200:
                    activity.showDialog(200);
                    break;
                case 300:
                    activity.showDialog(300);
                    break;
                case 400:
                    activity.showDialog(400);
                    break;
                default:
                    activity.finish();
                    break;
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
