/*
 * Handler callback that drives the setup activity's step sequence. A step message stores the step
 * from arg1 in the activity and shows the matching dialog. Any step not listed finishes the
 * activity, and messages with other what codes are ignored.
 */
package com.brisatra.spenkeeper;

import android.os.Handler;
import android.os.Message;

class SetupMessageHandler implements Handler.Callback {
    final SPenSetupActivity activity;

    SetupMessageHandler(SPenSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // a msgStep message carries the next setup step in arg1
        if (SPenSetupActivity.msgStep == msg.what) {
            // The step is stored even when it is unknown and the activity is about to finish.
            activity.currentStep = msg.arg1;
            // Only the setup steps show a dialog. Any other step ends the activity.
            switch (activity.currentStep) {
                case SPenSetupActivity.stepInit:
                    activity.showDialog(SPenSetupActivity.stepInit);
                    break;
                case SPenSetupActivity.stepDetect:
                    activity.showDialog(SPenSetupActivity.stepDetect);
                    break;
                case SPenSetupActivity.stepDetected:
                    activity.showDialog(SPenSetupActivity.stepDetected);
                    break;
                case SPenSetupActivity.stepConfirm:
                    activity.showDialog(SPenSetupActivity.stepConfirm);
                    break;
                case SPenSetupActivity.stepFailed:
                    activity.showDialog(SPenSetupActivity.stepFailed);
                    break;
                default:
                    activity.finish();
                    break;
            }
        }
        // Returning false lets the Handler also pass the message to its own handleMessage.
        return false;
    }
}
