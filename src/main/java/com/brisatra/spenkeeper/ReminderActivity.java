package com.brisatra.spenkeeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Reminder activity. Works as an full-screen notification reminding the user to re-attach S Pen to the device.
 */
public class ReminderActivity extends Activity {

    /**
     * Reminder dialog identifier.
     */
    private final int dialogId = 33;

    /**
     * Listener for S Pen state updates while the reminder is shown.
     */
    private SpenStateListener reminderListener = new ReminderFinishCallback(this);

    /**
     * The onCreate method is first called when the activity starts.
     */
    @Override
    protected void onCreate(Bundle savedData) {
        // The window feature and flags below must be set before setContentView; requesting a
        // feature afterwards throws.
        super.onCreate(savedData);

        // Hide the window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Show activity even if the device is locked, over the wallpaper, in full screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Use an empty layout.
        setContentView(R.layout.dummy_layout);

        // dialogId must match the id checked in onCreateDialog, or no reminder dialog is built.
        showDialog(dialogId);
    }

    /**
     * This activity can be closed when the user switches to another app by pressing the 'Home' button.
     * otherwise it might survive longer than expected.
     */
    @Override
    protected void onUserLeaveHint() {
        // Leaving via Home ends the reminder, and onStop then releases it because isFinishing() is
        // true.
        finish();
        super.onUserLeaveHint();
    }

    /**
     * When resuming the reminder activity first check if S Pen is attached, for instance because it has been
     * attached while the screen was still locked. In this case exit the reminder activity and do not interrupt the user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not return early: the listener below is still registered, and onPause,
        // which follows finish, removes it.
        if (SpenManager.isSpenAttached()) {
            finish();
        }

        // Register a listener for updates on the S Pen attachment state.
        SpenManager.registerSpenListener(reminderListener);
    }

    /**
     * Stop listening for S Pen state updates.
     */
    @Override
    protected void onPause() {
        // Unregister the S Pen listener.
        SpenManager.unregisterSpenListener(reminderListener);

        super.onPause();
    }

    /**
     * Releases the shared resources. It won't do anything if the activity is still running.
     */
    @Override
    protected void onStop() {
        // Release the resources.
        if (isFinishing()) {
            // Only when finishing, so a stop caused by rotation or the screen turning off keeps
            // the reminder active.
            releaseResources();
        }

        super.onStop();
    }

    /**
     * This method is called once. And shows a full screen dialog to give the user the hint to re-attach the S Pen.
     * Additionally informs how to permanently disable the reminders. See {@link Dialog}.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only dialogId builds the reminder; other ids go to the default, which returns null.
        if (id == dialogId) {
            dialog = new AlertDialog.Builder(this)
                    // Use Android's default alert dialog icon.
                    .setIcon(android.R.drawable.ic_dialog_alert)
                            // Set the alert dialog title
                    .setTitle(getText(R.string.reminder_title))
                            // Set the alert dialog message
                    .setMessage(getText(R.string.reminder_message))
                            // Add a button to close this alert dialog
                    .setPositiveButton(getText(R.string.reminder_ok_label), new ReminderDismissListener(this))
                            // Add a button to open preferences
                    .setNeutralButton(getText(R.string.reminder_settings_label), new ReminderOpenListener(this))
                            // Make sure it is possible close this dialog with the back button.
                    .setCancelable(true)
                            // What to do when the 'Back' key is pressed?
                    .setOnCancelListener(new ReminderCancelListener(this))
                            // Just show the alert dialog.
                    .create()
            ;
        }
        else {
            // Wrong id... forward to super class.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Release the resources
     */
    protected void releaseResources() {

        // Deactivate the reminder.
        ReminderManager.deactivateReminder();

        // Clear any warnings.
        WarningManager.clearWarning();
    }
}
