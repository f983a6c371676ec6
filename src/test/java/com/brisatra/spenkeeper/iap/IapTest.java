/*
 * Checks the billing rules directly, without screens. BasketCache gets a recorder that logs each
 * store request's flag into basketRequests, and ListingCache gets one that logs "sync". IapFacade
 * is driven through DonateTest's ownJournal and settle helpers, with IabHelper's static store
 * state flipped between calls. Because that state is static and shared across tests, a test that
 * changes it restores it before asserting.
 */
package com.brisatra.spenkeeper.iap;

import static com.brisatra.spenkeeper.DonateTest.JOURNAL;
import static com.brisatra.spenkeeper.DonateTest.ownJournal;
import static com.brisatra.spenkeeper.DonateTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The rules that billing rests on: when the caches ask the store, and how its errors map. */
@RunWith(RobolectricTestRunner.class)
public class IapTest {

    /**
     * JUnit builds a new instance per test, so basketRequests starts empty in each one.
     */
    final Context context = RuntimeEnvironment.getApplication();
    final List<Boolean> basketRequests = new ArrayList<>();

    @Test
    public void basketCacheAsksTheStoreOnlyWhenNotFreshOrStale() {
        // On an empty cache, contains is false and containsEach returns null. By the time
        // syncIfStale returns, two requests have been recorded, both flagged true.
        BasketCache basket = new BasketCache(context, basketRequests::add);
        assertFalse(basket.contains(JOURNAL));
        assertNull(basket.containsEach(new String[] {JOURNAL}));
        basket.syncIfStale();
        assertEquals(List.of(true, true), basketRequests);

        // Committing a token makes the cache fresh. containsEach then answers per sku in the order
        // asked, syncIfStale asks nothing, and forceSync asks once with false.
        BasketEditor editor = basket.edit();
        editor.putToken(JOURNAL, "t1");
        editor.commit(true);
        basketRequests.clear();
        assertTrue(basket.contains(JOURNAL));
        assertArrayEquals(new boolean[] {true, false}, basket.containsEach(new String[] {JOURNAL, "other"}));
        basket.syncIfStale();
        assertTrue(basketRequests.isEmpty());
        basket.forceSync();
        assertEquals(List.of(false), basketRequests);

        // The basket JSON maps each sku to its token and carries "lut" in milliseconds; 2 × 24 ×
        // 60 × 60 × 1000 = 172,800,000 ms ago, and the L keeps the product in long.
        long twoDaysAgo = System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000;
        basket.updateBasket("{\"" + JOURNAL + "\":\"t1\",\"lut\":" + twoDaysAgo + "}");
        basketRequests.clear();
        // A stale basket still answers from its cached tokens. syncIfStale only asks the store
        // once a connected network is active.
        assertTrue(basket.contains(JOURNAL));
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(null);
        basket.syncIfStale();
        assertTrue(basketRequests.isEmpty());
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        basket.syncIfStale();
        assertEquals(List.of(false), basketRequests);
    }

    @Test
    public void failedQueryClearsTheBasketOnlyWhenForced() throws Exception {
        // After ownJournal, a non-forced sync fills the basket with JOURNAL.
        ownJournal();
        IapFacade facade = IapHolder.get();
        facade.requestBasketSync(false);
        settle();
        assertTrue(facade.getBasketCache().contains(JOURNAL));

        // With the store unreachable, every query fails. A non-forced failure keeps the cached
        // basket, while a forced one clears it.
        IabHelper.storeReachable = false;
        facade.requestBasketSync(false);
        settle();
        assertTrue(facade.getBasketCache().contains(JOURNAL));
        facade.requestBasketSync(true);
        settle();
        // The static store state is restored before the assertion, so a failure cannot leak into
        // other tests; the final settle lets pending work finish.
        IabHelper.storeReachable = true;
        IabHelper.OWNED.clear();
        assertFalse(facade.getBasketCache().contains(JOURNAL));
        settle();
    }

    @Test
    public void listingCacheAnswersInCatalogueOrderWhileFresh() throws Exception {
        List<String> listingRequests = new ArrayList<>();
        // getDetails returns an array aligned with the skus asked, with null for an unlisted one,
        // and asks nothing while the listing is fresh.
        ListingCache listing = new ListingCache(() -> listingRequests.add("sync"));
        SkuDetails journal = new SkuDetails("{\"productId\":\"" + JOURNAL + "\",\"title\":\"Journal\"}");
        listing.store(new SkuDetails[] {journal});
        assertArrayEquals(new SkuDetails[] {null, journal}, listing.getDetails(new String[] {"other", JOURNAL}));
        assertTrue(listingRequests.isEmpty());

        // The cast gives null the array type. After storing it, getDetails returns null and
        // triggers one sync.
        listing.store((SkuDetails[]) null);
        assertNull(listing.getDetails(new String[] {JOURNAL}));
        assertEquals(1, listingRequests.size());
    }

    @Test
    public void storeErrorsMapToTheScreensCodes() {
        // A null result maps to unknown, and both -1005 and 1 map to user cancelled. 7, the code
        // the helper throws for an owned item, maps to already owned, and -1003 maps to server
        // error.
        assertEquals(IapFacade.RESPONSE_UNKNOWN, IapFacade.toIapError(null));
        assertEquals(IapFacade.RESPONSE_USER_CANCELLED, IapFacade.toIapError(new IabResult(-1005, "cancelled")));
        assertEquals(IapFacade.RESPONSE_USER_CANCELLED, IapFacade.toIapError(new IabResult(1, "cancelled")));
        assertEquals(IapFacade.RESPONSE_ALREADY_OWNED, IapFacade.toIapError(new IabResult(7, "owned")));
        assertEquals(IapFacade.RESPONSE_SERVER_ERROR, IapFacade.toIapError(new IabResult(-1003, "unverified")));
    }
}
