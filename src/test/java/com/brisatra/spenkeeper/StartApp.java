/*
 * Starts the keeper the way the launcher does and prints what the screen shows. If the keeper
 * started another activity, it builds the setup activity from that intent and idles the main
 * looper. It then prints the showing dialog's title, message and visible buttons, or, when no
 * dialog is showing, the settings fragment's preference tree.
 */
package com.brisatra.spenkeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its launcher would (App from the manifest, then SPenKeeperActivity) and prints
 * what the screen shows. Run it alone: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(SPenKeeperActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A null intent means the keeper kept its own screen; otherwise the intent is handed to
        // SPenSetupActivity.
        if (next != null) {
            activity = Robolectric.buildActivity(SPenSetupActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // The latest dialog may be null or already dismissed, and then the settings tree is
        // printed instead.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println(shadowOf(dialog).getTitle());
            System.out.println(((TextView) dialog.findViewById(android.R.id.message)).getText());
            for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                // An AlertDialog keeps a button it was given no text for hidden, so only visible
                // buttons are printed.
                if (dialog.getButton(button).getVisibility() == android.view.View.VISIBLE) {
                    System.out.println("[" + dialog.getButton(button).getText() + "]");
                }
            }
        }
        else {
            // The settings fragment is looked up in the activity's content container.
            PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
            print(fragment.getPreferenceScreen(), "");
        }
    }

    /**
     * Prints depth first, indenting two more spaces per nested group, and appends ": summary" only
     * when the summary is non-null.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            System.out.println(indent + preference.getTitle() + (preference.getSummary() != null ? ": " + preference.getSummary() : ""));
            if (preference instanceof PreferenceGroup) print((PreferenceGroup) preference, indent + "  ");
        }
    }
}
