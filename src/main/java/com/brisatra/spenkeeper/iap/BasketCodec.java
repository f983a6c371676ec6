package com.brisatra.spenkeeper.iap;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The stored form of the basket JSON: Base64 of its UTF-8 bytes. Null stays null.
 */
/* package */ final class BasketCodec {

	static String encode( String json) {
		return json == null ? null : Base64.encodeToString( json.getBytes( StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	static String decode( String stored) {
		return stored == null ? null : new String( Base64.decode( stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
