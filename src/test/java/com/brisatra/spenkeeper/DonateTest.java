/*
 * Drives the donate screen and the settings' journal entry through the billing layer, with the
 * store's answers set in IabHelper's static LISTED and OWNED maps and its billingAvailable and
 * storeReachable flags. Each test seeds those before launching IapActivity or the keeper, then
 * calls settle so the billing thread's replies reach the main thread before it asserts. When OWNED
 * changes, forceSync on the basket cache is what carries the change into the app.
 */
package com.brisatra.spenkeeper;

import static com.brisatra.spenkeeper.KeeperTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.android.util.IabHelper;
import com.android.util.Purchase;
import com.android.util.SkuDetails;
import com.brisatra.spenkeeper.iap.IapHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The donate screen, the purchase flow and the journal entry, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    public static final String JOURNAL = "com.brisatra.spenkeeper.product.journal";

    /**
     * IabHelper's maps and flags are static, so each test starts from an empty, reachable store
     * with billing available.
     */
    @Before
    public void emptyStore() throws Exception {
        IabHelper.LISTED.clear();
        IabHelper.OWNED.clear();
        IabHelper.billingAvailable = true;
        IabHelper.storeReachable = true;
    }

    /**
     * Lists the journal product with the title, price and description that the donate row is
     * expected to show.
     */
    static void listJournal() throws Exception {
        IabHelper.LISTED.put(JOURNAL, new SkuDetails(
                "{\"productId\":\"" + JOURNAL + "\",\"title\":\"Journal\",\"price\":\"$0.99\",\"description\":\"Keeps a journal\"}"));
    }

    /**
     * Marks the journal as an owned in-app purchase with purchase token t1.
     */
    public static void ownJournal() throws Exception {
        IabHelper.OWNED.put(JOURNAL, new Purchase("inapp", "{\"productId\":\"" + JOURNAL + "\",\"purchaseToken\":\"t1\"}", ""));
    }

    /** Lets the billing thread answer, and the main thread take its broadcasts, until both are quiet. */
    public static void settle() {
        // Each round idles the billing thread's looper and then the main looper, so a request
        // posted in one round can be answered, and its broadcast handled, in a later round.
        for (int round = 0; round < 4; round++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // The billing thread is found by its name, and only a live thread's looper is
                // idled.
                if (thread instanceof HandlerThread && "SPenKeeperIap".equals(thread.getName()) && thread.isAlive()) {
                    shadowOf(((HandlerThread) thread).getLooper()).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static PreferenceGroup rows(Activity activity) {
        return ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
    }

    /**
     * Fails unless the donate group holds exactly one row, which is either the single catalogue
     * product or the status row shown in its place.
     */
    static Preference onlyRow(Activity activity) {
        PreferenceGroup donate = (PreferenceGroup) rows(activity).findPreference("donate");
        assertEquals(1, donate.getPreferenceCount());
        return donate.getPreference(0);
    }

    @Test
    public void donateScreenListsTheStoresProducts() throws Exception {
        listJournal();
        ActivityController<IapActivity> controller = Robolectric.buildActivity(IapActivity.class).create().start();
        // The screen is only created and started, so it has no store answer yet and shows the
        // Loading... row.
        assertEquals("Loading...", onlyRow(controller.get()).getTitle());
        controller.resume().visible();
        settle();
        Preference row = onlyRow(controller.get());
        // Once resumed and settled, the row joins title and price as Journal - $0.99, shows the
        // description as summary and can be clicked.
        assertEquals("Journal - $0.99", row.getTitle());
        assertEquals("Keeps a journal", row.getSummary());
        assertTrue(row.isEnabled());
        controller.destroy();

        ownJournal();
        // The basket cache is refreshed before the next screen is built, so that screen reads the
        // journal as owned.
        IapHolder.get().getBasketCache().forceSync();
        controller = Robolectric.buildActivity(IapActivity.class).setup();
        settle();
        row = onlyRow(controller.get());
        // An owned product's row shows the thanks text in place of the price and is disabled.
        assertEquals("Journal - purchased. Thank you for support", row.getTitle());
        assertFalse(row.isEnabled());
        controller.destroy();
    }

    @Test
    public void failedSetupOrQueryShowsItsErrorRow() {
        // With billing setup failing, the connect error row shows; with setup working but the
        // store unreachable, the query error row shows instead.
        IabHelper.billingAvailable = false;
        ActivityController<IapActivity> controller = Robolectric.buildActivity(IapActivity.class).setup();
        settle();
        assertEquals("Failed connect to Google Play. Please check Internet connection", onlyRow(controller.get()).getTitle());
        controller.destroy();

        IabHelper.billingAvailable = true;
        IabHelper.storeReachable = false;
        controller = Robolectric.buildActivity(IapActivity.class).setup();
        settle();
        assertEquals("Failed query Google Play. Please check Internet connection", onlyRow(controller.get()).getTitle());
        controller.destroy();
    }

    @Test
    public void purchaseLaunchesTheStoreAndAnUnverifiedResultFails() throws Exception {
        listJournal();
        ActivityController<IapActivity> controller = Robolectric.buildActivity(IapActivity.class).setup();
        IapActivity activity = controller.get();
        settle();
        Preference row = onlyRow(activity);
        // Clicking the row starts the purchase, and settle lets the billing thread answer with the
        // store's intent sender, which Robolectric records as the last IntentSender request.
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        settle();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertNotNull(request);
        // Sending that request starts the store's purchase screen, which carries the product id as
        // its sku extra.
        request.send();
        Intent storeScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IabHelper.ACTION_PURCHASE, storeScreen.getAction());
        assertEquals(JOURNAL, storeScreen.getStringExtra("sku"));

        // A cancelled result with response code 1 ends the purchase without any toast.
        activity.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());

        Intent signed = new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + JOURNAL + "\",\"purchaseToken\":\"t2\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // A signed result that does not pass verification shows Purchase failed; the toast is then
        // reset so that the next check sees only its own toast.
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, signed);
        settle();
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // An OK result with no data also fails, and nothing is added to the owned products.
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, null);
        settle();
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertTrue(IabHelper.OWNED.isEmpty());
        controller.destroy();
    }

    @Test
    public void purchaseIntentForAnotherTicketOrOwnedProductIsNotLaunched() throws Exception {
        listJournal();
        ActivityController<IapActivity> controller = Robolectric.buildActivity(IapActivity.class).setup();
        settle();
        Preference row = onlyRow(controller.get());
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        DonateFragment fragment = (DonateFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        // Bumping the fragment's ticket before settle makes the pending reply belong to an older
        // ticket, so its intent is never launched.
        fragment.ticket += 1;
        settle();
        assertNull(shadowOf(controller.get()).getLastIntentSenderRequest());

        ownJournal();
        // With the journal now owned in the store, a new click is refused with Purchase rejected
        // and no intent is launched.
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        settle();
        assertNull(shadowOf(controller.get()).getLastIntentSenderRequest());
        assertEquals("Purchase rejected", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void journalEntryFollowsTheOwnedProducts() throws Exception {
        // Marks pen support, as KeeperTest's setup does before each of its launches.
        SpenManager.markSpenSupported();
        ownJournal();
        PreferenceFragment settings = launch();
        settle();
        // An owned journal adds the journal entry to the settings screen.
        assertNotNull(settings.findPreference("journal"));

        IabHelper.OWNED.clear();
        IapHolder.get().getBasketCache().forceSync();
        settle();
        // After the store drops the journal and the cache syncs, the open screen loses the entry;
        // owning the journal again brings the entry back.
        assertNull(settings.findPreference("journal"));

        ownJournal();
        IapHolder.get().getBasketCache().forceSync();
        settle();
        assertNotNull(settings.findPreference("journal"));
        String stored = App.requirePreferences().getString("spenkeeper_basket_key", null);
        // The stored basket must not hold the product id as plain text.
        assertFalse(stored.contains(JOURNAL));

        IabHelper.OWNED.clear(); // a new cache reads the stored basket, without asking the store
        // Releasing and initializing the holder builds a new basket cache, which must find the
        // journal from the stored preferences alone.
        IapHolder.release();
        IapHolder.initialize(App.requireContext());
        assertTrue(IapHolder.get().getBasketCache().contains(JOURNAL));
    }
}
