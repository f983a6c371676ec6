package com.brisatra.spenkeeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

/**
 * Setup screen for S Pen Keeper. This class is used to check whether S Pen dismount events are detected on this
 * device.
 */
public class SPenSetupActivity extends Activity {

    /**
     * Key to store the step when the user switches context by rotating, detaching S Pen, or pressing the Home button.
     */
    private final String stepKey = "currentStep";

    /**
     * Store the current step so we can track back from the alert dialog.
     */
    int currentStep;

    // ---------------------------------------------------------------------------------------------------------------
    // Handler//

    /**
     * The message enumeration for S Pen setup.
     */
    static final int msgStep = 333;

    /**
     * Handle message events.
     */
    private Handler handler;

    /**
     * Handle step messages.
     */
    private Handler.Callback handlerCallback = new SetupMessageHandler(this);

    // ---------------------------------------------------------------------------------------------------------------
    // Steps//

    /**
     * Landing step identifier. Execute basic checks.
     */
    static final int stepInit = 1;

    /**
     * Detect setup dialog id.
     */
    static final int stepDetect = 100;

    /**
     * Detected setup dialog id.
     */
    static final int stepDetected = 200;

    /**
     * Confirm the success or failure of the setup process. (Delayed detection).
     */
    static final int stepConfirm = 300;

    /**
     * Setup failure dialog id.
     */
    static final int stepFailed = 400;

    // ---------------------------------------------------------------------------------------------------------------
    // Activity//

    /**
     * The onCreate method is first called when the activity starts.
     */
    @Override
    protected void onCreate(Bundle savedData) {
        // The window feature and flags must be set before setContentView; requesting a feature
        // afterwards throws.
        super.onCreate(savedData);

        // Hide the window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Use full screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Use an empty layout.
        setContentView(R.layout.dummy_layout);

        // Start the message handler.
        handler = new Handler(handlerCallback);

        // A fresh start picks the detect step, or the init step that shows the unsupported notice.
        // A recreated activity resumes at the saved step, so the setup is not replayed from the
        // beginning.
        int setupStep = stepInit;
        // A bundle saved by this activity always carries stepKey, written by onSaveInstanceState.
        if (savedData == null) {

            // No prior instance, go to the default initialization step and ignore currentStep.
            setupStep = isDeviceSupported() ? stepDetect : stepInit;
            if (setupStep == stepInit) {
                // Records the unsupported device through the crash reporter; the exception is only
                // logged, never thrown.
                CrashReporter.logException(new RuntimeException("alien"));
            }
        }
        else {
            // Try to recover prior state.
            setupStep = savedData.getInt(stepKey);
        }

        // Go to setup step specified.
        goToStep(setupStep);
    }

    /**
     * This activity can be closed when the user switches to another app by pressing the 'Home' button.
     * Otherwise it might survive longer than expected.
     */
    @Override
    protected void onUserLeaveHint() {
        // Leaving with Home ends the setup; a later launch starts again from a fresh check.
        finish();
    }

    /**
     * Save Instance State
     * Here we prevent clients from erasing history state and replaying the setup logic.
     * For instance when the user rotates the screen before completing the setup.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        // Super runs first so the view state is saved. The step then goes into the same bundle
        // under stepKey, which onCreate reads back.
        super.onSaveInstanceState(savedInstanceState);

        // Remember the current setup step.
        savedInstanceState.putInt(stepKey, currentStep);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Dialog//

    /**
     * Called from the detect step and internal implicit conditions to go to another step.
     */
    final void goToStep(int step) {
        // Posts instead of acting at once, with the step in arg1 of a msgStep message. For
        // example, goToStep(stepConfirm) sends what 333 with arg1 300. The caller returns before
        // the step is handled, so this works from onCreate and from dialog listeners alike.
        handler.sendMessage(handler.obtainMessage(msgStep, step, 0));
    }

    /**
     * This method is called to show subsequent setup steps. See {@link Dialog}.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Step ids double as dialog ids, so each step constant must be unique and have a case
        // here. Unknown ids fall to the default, which returns null.
        switch (id) {
            case stepInit:
                dialog = createUnsupportedDialog();
                break;
            case stepDetect:
                dialog = createDetectDialog();
                break;
            case stepDetected:
                dialog = createSuccessDialog();
                break;
            case stepConfirm:
                dialog = createConfirmDialog();
                break;
            case stepFailed:
                dialog = createFailureDialog();
                break;
            default:
                // Wrong id... forward to super class.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Returns a standard unsupported message notice.
     * @return An unsupported message dialog.
     */
    private Dialog createUnsupportedDialog() {
        // Shown for the init step, the unsupported-device path; both the button and Back get their
        // own listener.
        return new AlertDialog.Builder(SPenSetupActivity.this)

                // Use Android's default alert dialog icon.
                .setIcon(android.R.drawable.ic_dialog_alert)

                        // Set the alert dialog title
                .setTitle("S Pen Keeper Setup")

                        // Set the alert dialog message
                .setMessage(getText(R.string.nosupport_message))

                        // Add a button to navigate to next step.
                .setPositiveButton(
                        getText(R.string.nosupport_ok_label),
                        new SetupExitClickListener(this)
                )

                        // Make sure it is possible close this dialog with the back button.
                .setCancelable(true)

                        // What to do when the 'Back' key is pressed?
                .setOnCancelListener(new SetupExitCancelListener(this))

                        // Just show the alert dialog.
                .create()
            ;
    }

    /**
     * Returns a dialog that asks the user to detach the S Pen.
     * @return A detection setup dialog.
     */
    private Dialog createDetectDialog() {
        // Asks for the detach before any check. Next, Close and Back each have a separate listener
        // bound to this activity.
        return new AlertDialog.Builder(SPenSetupActivity.this)

                // Use Android's default alert dialog icon.
                .setIcon(android.R.drawable.ic_dialog_alert)

                        // Set the alert dialog title
                .setTitle("S Pen Keeper Setup")

                        // Set the alert dialog message
                .setMessage(
                        "The Keeper is trying to detect S Pen dismount events on this device.\n\n" +
                                "Please dettach your S Pen stylus and press 'Next' to continue\n")

                        // Add a button to navigate to next step.
                .setPositiveButton(
                        "Next",
                        new SetupRecheckClickListener(this)
                )

                        // Add a button to close this alert dialog
                .setNegativeButton(
                        "Close",
                        new SetupDismissClickListener(this)
                )

                        // Make sure it is possible close this dialog with the back button.
                .setCancelable(true)

                        // What to do when the 'Back' key is pressed?
                .setOnCancelListener(new SetupDismissCancelListener(this))

                        // Just show the alert dialog.
                .create()
            ;
    }

    /**
     * Returns a dialog that confirms the success of the setup process.
     * @return A success dialog to show the user.
     */
    private Dialog createSuccessDialog() {

        // Use a builder to make sure the dialog will appear on top of the activity.
        return new AlertDialog.Builder(SPenSetupActivity.this)

                // Use Android's default alert dialog icon.
                .setIcon(android.R.drawable.ic_dialog_alert)

                        // Set the alert dialog title
                .setTitle("S Pen Keeper Setup")

                        // Set the alert dialog message
                .setMessage(
                        "Congratulations!\n\n" +
                                "S Pen dismount event has been successfully detected.\n\n" +
                                "The Keeper will function on this device as designed.\n")

                        // Add a button for the user to dismiss the setup.
                .setPositiveButton(
                        "Ok",
                        new SetupResetClickListener(this)
                        )

                        // Make sure it is possible close this dialog with the back button.
                .setCancelable(true)

                        // What to do when the 'Back' key is pressed?
                .setOnCancelListener(new SetupResetCancelListener(this))

                        // Just show the alert dialog.
                .create()
            ;
    }

    /**
     * Returns a dialog that confirms the setup process.
     * @return A dialog that allowing the user to confirm the detect process.
     */
    private Dialog createConfirmDialog() {

        // Use a builder to make sure the dialog will appear on top of the activity.
        return new AlertDialog.Builder(SPenSetupActivity.this)

                // Use Android's default alert dialog icon.
                .setIcon(android.R.drawable.ic_dialog_alert)

                        // Set the alert dialog title
                .setTitle("S Pen Keeper Setup")

                        // Set the alert dialog message
                .setMessage(
                        "\nPlease confirm that you have dismounted S Pen stylus?\n")

                        // Add a button for the user to confirm the dismount.
                .setPositiveButton(
                        "Confirm",
                        new SetupNextClickListener(this)
                )

                        // Add a button to re-check the S Pen state.
                .setNegativeButton(
                        "Try Again",
                        new SetupRetryClickListener(this)
                )

                        // Make sure it is possible close this dialog with the back button.
                .setCancelable(true)

                        // What to do when the 'Back' key is pressed?
                .setOnCancelListener(new SetupCancelListener(this))

                        // Just show the alert dialog.
                .create()
            ;
    }

    /**
     * Returns a dialog that reports the failure of the setup process.
     * @return A failure dialog to show the user.
     */
    private Dialog createFailureDialog() {
        // Final dialog for a device on which no dismount event was seen.
        return new AlertDialog.Builder(SPenSetupActivity.this)

                // Use Android's default alert dialog icon.
                .setIcon(android.R.drawable.ic_dialog_alert)

                        // Set the alert dialog title
                .setTitle("S Pen Keeper Setup")

                        // Set the alert dialog message
                .setMessage(
                        "S Pen dismount event has not been detected.\n\n" +
                                "Unfortunately the Keeper is not able to function on this device.\n")

                        // Add a button to close this alert dialog.
                .setPositiveButton(
                        "Close",
                        new SetupFinishClickListener(this)
                )

                        // Make sure it is possible close this dialog with the back button.
                .setCancelable(true)

                        // What to do when the 'Back' key is pressed?
                .setOnCancelListener(new SetupFinishCancelListener(this))

                        // Just show the alert dialog.
                .create()
            ;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Events//

    /**
     * Checks whether it's possible to distinguish between S Pen inserted and S Pen removed notice. If not the device
     * will not be supported.
     *
     * @see #onSupported()
     * @see #onUnsupported()
     */
    protected void checkSupport() {

        // A negative count sends the user to confirm the dismount before any decision; zero or
        // more counts as detected at once. The confirm step leads to a second read in
        // recheckSupport().
        if (SpenManager.getSpenStateCount() < 0) {
            // Ask the user to confirm the S Pen dismount.
            goToStep(stepConfirm);
        }
        else {
            // Dismount events have been detected.
            onSupported();
        }
    }

    /**
     * Checks again after the user confirmed the dismount, and reports failure if no event has been detected.
     */
    protected void recheckSupport() {

        // This is the second and last check: a still negative count now ends in the failure step
        // instead of asking again.
        if (SpenManager.getSpenStateCount() < 0) {
            onUnsupported();
        }
        else {
            // Dismount events have been detected.
            onSupported();
        }
    }

    /**
     * Display support dialog and mark the device as supported.
     */
    protected void onSupported() {

        // Mark S Pen as supported by this device.
        SpenManager.markSpenSupported();
        // The result is reported through the crash reporter as a logged exception; nothing is
        // thrown and the flow continues.
        CrashReporter.logException(new RuntimeException("Supported"));

        // We're done...
        goToStep(stepDetected);
    }

    /**
     * Display unsupported dialog.
     */
    protected void onUnsupported() {

        // Logged only, not thrown; the failure dialog follows.
        CrashReporter.logException(new RuntimeException("Unsupported"));

        // Notify user.
        goToStep(stepFailed);
    }

    /**
     * This method initiates the main settings activity.
     */
    protected void launchKeeper() {
        // SPenKeeperActivity redirects to this activity whenever SpenManager.isSpenSupported() is
        // false.
        startActivity(new Intent(getApplicationContext(), SPenKeeperActivity.class));
    }

    /**
     * Checks whether the current device is supported.
     * @return True if the current device is supported.
     */
    protected boolean isDeviceSupported() {

        // Returns true unconditionally, so a fresh start always opens at the detect step.
        return true;
    }
}
