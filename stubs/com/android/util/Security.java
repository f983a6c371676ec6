// Stand-in for the store's in-app billing helper (not served): checks a purchase's RSA signature
// (SHA1withRSA) against the app's Base64 X.509 public key.
package com.android.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class Security {

	/**
	 * False when the key, the data or the signature is empty, or the signature does not match.
	 */
	public static boolean verifyPurchase( String base64PublicKey, String signedData, String signature) {
		if ( TextUtils.isEmpty( base64PublicKey) || TextUtils.isEmpty( signedData) || TextUtils.isEmpty( signature)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance( "RSA").generatePublic( new X509EncodedKeySpec( Base64.getDecoder().decode( base64PublicKey)));
			Signature verifier = Signature.getInstance( "SHA1withRSA");
			verifier.initVerify( key);
			verifier.update( signedData.getBytes( StandardCharsets.UTF_8));
			return verifier.verify( Base64.getDecoder().decode( signature));
		} catch ( Exception e) {
			return false;
		}
	}
}
