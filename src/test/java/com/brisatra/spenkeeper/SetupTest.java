/*
 * Walks the setup dialogs through Robolectric, starting from the keeper's hand-over on a new
 * install. launchSetup follows the keeper's started intent into the setup activity. penBroadcast
 * sends the pen insert broadcast, click presses a button on the latest AlertDialog, and message
 * reads the showing dialog's text. Each helper idles the main looper afterwards, so posted work
 * has run before the next assertion. The tests cover the step order of detection, confirm, and
 * then success or failure. They check whether SpenManager records support and whether setup hands
 * back to the keeper.
 */
package com.brisatra.spenkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The setup flow, from the launcher on a device that is not set up yet. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    /**
     * Runs the tasks queued on the main looper, so a dialog change posted by a click or broadcast
     * is visible to the next read.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserting that the dialog is showing first makes a dismissed dialog fail the test instead of
     * yielding its last text.
     */
    static String message() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * button is an AlertDialog button constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Launches the keeper; on a new install it hands over to the setup, which is started here. */
    static ActivityController<SPenSetupActivity> launchSetup() {
        // setup() takes the activity through create, start and resume; on a new install the keeper
        // must finish at once and start the setup.
        SPenKeeperActivity keeper = Robolectric.buildActivity(SPenKeeperActivity.class).setup().get();
        assertTrue(keeper.isFinishing());
        Intent next = shadowOf(keeper).getNextStartedActivity();
        assertEquals(SPenSetupActivity.class.getName(), next.getComponent().getClassName());
        // The setup is built from the keeper's own intent, so it sees any extras the keeper
        // passed.
        ActivityController<SPenSetupActivity> setup = Robolectric.buildActivity(SPenSetupActivity.class, next).setup();
        idle();
        return setup;
    }

    /**
     * The extra penInsert set to false reports the pen as pulled out, which the keeper later shows
     * as "Detached on".
     */
    static void penBroadcast(boolean inserted) {
        App.requireContext().sendBroadcast(new Intent("com.samsung.pen.INSERT").putExtra("penInsert", inserted));
        idle();
    }

    @Test
    public void detectedPenOpensTheKeeper() {
        SPenSetupActivity setup = launchSetup().get();
        assertTrue(message().startsWith("The Keeper is trying to detect"));

        // A removal arriving during detection lets the positive button reach the success step, and
        // support is recorded.
        penBroadcast(false);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(message().startsWith("Congratulations!"));
        assertTrue(SpenManager.isSpenSupported());

        // Leaving the success step finishes setup and starts the keeper; built from that intent,
        // the keeper stays open and its pen state row reports the detachment.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(setup.isFinishing());
        Intent keeperIntent = shadowOf(setup).getNextStartedActivity();
        SPenKeeperActivity keeper = Robolectric.buildActivity(SPenKeeperActivity.class, keeperIntent).setup().get();
        assertFalse(keeper.isFinishing());
        PreferenceFragment settings = (PreferenceFragment) keeper.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(settings.findPreference("static_spen_state").getSummary().toString().startsWith("Detached on "));
    }

    @Test
    public void withoutEventsConfirmThenFails() {
        SPenSetupActivity setup = launchSetup().get();
        // Without a pen event, the positive button moves from detection to the confirm step.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(message().contains("Please confirm"));

        click(AlertDialog.BUTTON_NEGATIVE); // Try Again
        assertTrue(message().startsWith("The Keeper is trying to detect"));

        // The first press starts detection again, and the second confirms with still no event,
        // which leads to the failure step with support left unset.
        click(AlertDialog.BUTTON_POSITIVE);
        click(AlertDialog.BUTTON_POSITIVE); // Confirm, still no event
        assertTrue(message().startsWith("S Pen dismount event has not been detected"));
        assertFalse(SpenManager.isSpenSupported());

        // Closing the failure step finishes setup without starting the keeper.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(setup.isFinishing());
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void crashReporterLogsWhatTheSetupReports() {
        // The failure path reports an exception that Crashlytics writes to the log under its tag;
        // only the last entry is checked, since earlier reports may also be logged.
        launchSetup();
        click(AlertDialog.BUTTON_POSITIVE);
        click(AlertDialog.BUTTON_POSITIVE);
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        assertEquals("Unsupported", reports.get(reports.size() - 1).throwable.getMessage());
    }

    /**
     * An event that arrives during the confirm step still counts when confirming.
     */
    @Test
    public void confirmAfterLateEventSucceeds() {
        launchSetup();
        click(AlertDialog.BUTTON_POSITIVE);
        penBroadcast(false);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(message().startsWith("Congratulations!"));
    }

    @Test
    public void closeAndBackEndTheSetup() {
        // On the detection step the negative button closes setup, and cancelling the dialog (back)
        // does the same.
        SPenSetupActivity setup = launchSetup().get();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(setup.isFinishing());

        setup = launchSetup().get();
        ShadowAlertDialog.getLatestDialog().cancel();
        idle();
        assertTrue(setup.isFinishing());
    }

    @Test
    public void rotationKeepsTheStepAndHomeEndsIt() {
        // recreate must bring back the confirm step, seen as currentStep 300 and its message, and
        // leaving through home then finishes setup.
        ActivityController<SPenSetupActivity> setup = launchSetup();
        click(AlertDialog.BUTTON_POSITIVE);
        setup.recreate();
        idle();
        assertEquals(300, setup.get().currentStep);
        assertTrue(message().contains("Please confirm"));

        setup.userLeaving();
        assertTrue(setup.get().isFinishing());
    }
}
