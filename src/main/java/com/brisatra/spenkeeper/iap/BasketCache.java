/*
 * Stores a map from SKU to purchase token as JSON in default shared preferences, passed through
 * BasketCodec, with the last sync time under the lut key. Reads and writes hold one lock; writes
 * replace the stored string and drop the in-memory copy, so the next read reloads it. A basket
 * whose sync time is unset or too old is not answered; instead the callback is asked for a sync,
 * which writes back through BasketEditor.
 */
package com.brisatra.spenkeeper.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BasketCache {

	static final String PREF_IAP_BASKET_KEY				= "spenkeeper_basket_key";
	static final String JSON_IAP_BASKET_LAST_UPDATED_KEY	= "lut";

	private Object lock = new Object();

	private volatile JSONObject basketJson;
	private volatile long lastUpdated;

	private Context context;
	private BasketSyncCallback callback;

	/**
	 * Requests a sync regardless of age, passing false, so a failed sync keeps the stored basket.
	 */
	public void forceSync() {
		syncIfNeeded( true);
	}

	public void syncIfStale() {
		syncIfNeeded( false);
	}

	/**
	 * Answers false while not fresh and requests a sync with true, whose failure stores null over
	 * the basket.
	 */
	public boolean contains( String sku) {
		// Locks: BasketCache
		synchronized ( lock) {
			boolean isInBasket = false;
			if ( isFresh()) {
				isInBasket = basketJson.has( sku);
			} else if ( callback != null) {
				callback.requestBasketSync( true);
			}
			return isInBasket;
		}
	}

	/**
	 * Returns null, not an all-false array, while not fresh.
	 */
	public boolean[] containsEach( String[] skus) {
		// Locks: BasketCache
		synchronized ( lock) {
			boolean[] isInBasket = null;
			if ( isFresh()) {
				isInBasket = new boolean[skus.length];
				for ( int index=0; index < skus.length; index++) {
					isInBasket[index] = basketJson.has( skus[index]);
				}
			} else if ( callback != null) {
				callback.requestBasketSync( true);
			}
			return isInBasket;
		}
	}

	protected void syncIfNeeded( boolean forceWebQuery) {
		// Locks: BasketCache
		synchronized ( lock) {
			// Unforced, a sync is requested only when the last sync is over one day and under 1825
			// days old and SyncPolicy allows it.
			if ( forceWebQuery || (isFresh() && isStale() && SyncPolicy.canSync( context))) {
				if ( callback != null) {
					callback.requestBasketSync( false);
				}
			}
		}
	}

	protected void clearBasket() {
		// Locks: BasketCache
		synchronized ( lock) {
			persist( null);
			if ( callback != null) {
				callback.requestBasketSync( true);
			}
		}
	}

	protected BasketEditor edit() {
		return new BasketEditor( this);
	}

	private boolean isFresh() {
		load();
		return (System.currentTimeMillis() - lastUpdated) < 1825L*24*60*60*1000;
	}

	private boolean isStale() {
		load();
		return (System.currentTimeMillis() - lastUpdated) > 24*60*60*1000;
	}

	/**
	 * Unreadable or empty data yields an empty object, and a missing sync time leaves lastUpdated
	 * at 0, which is not fresh.
	 */
	private void load() {
		if ( basketJson == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context);
			String basketStr = prefs.getString( PREF_IAP_BASKET_KEY, null);
			basketStr = BasketCodec.decode( basketStr);
			if ( basketStr == null || TextUtils.isEmpty( basketStr)) {
				basketStr = new JSONObject().toString();
			}
			JSONObject obj = null;
			try {
				obj = new JSONObject( basketStr);
			} catch ( JSONException ignoredException) {
			}
			if ( obj == null) {
				obj = new JSONObject();
			}
			basketJson = obj;
			lastUpdated = 0;
			if ( basketJson.has( JSON_IAP_BASKET_LAST_UPDATED_KEY)) {
				try {
					lastUpdated = basketJson.getLong( JSON_IAP_BASKET_LAST_UPDATED_KEY);
				} catch ( JSONException ignoredException) {
				}
			}
		}
	}

	protected void updateBasket( final String json) {
		// Locks: BasketCache
		synchronized ( lock) {
			persist( json);
		}
	}

	protected void persist( final String json) {
		PreferenceManager.getDefaultSharedPreferences( context).edit().putString( PREF_IAP_BASKET_KEY, BasketCodec.encode( json)).commit();
		basketJson = null;
	}

	protected BasketCache( Context context, BasketSyncCallback callback) {
		this.context = context;
		this.callback = callback;
	}
}
