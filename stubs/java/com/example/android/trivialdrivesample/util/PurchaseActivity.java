// Stand-in for the in-app billing helper (Google Play billing): the store's purchase screen. It answers unpaid (RESULT_CANCELED, response 1) unless a
// test's own call to payNext() made the next purchase pay; a paid purchase gets a new order id, is
// owned until consumed, and comes back with the extras that the real flow gives.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Random;

import org.json.JSONObject;

public class PurchaseActivity extends Activity {
	private static boolean payNext;

	/** Makes the next purchase pay (for tests). */
	public static void payNext() {
		payNext = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		if (!payNext) {
			data.putExtra("RESPONSE_CODE", IabHelper1.BILLING_RESPONSE_RESULT_USER_CANCELED);
			setResult(RESULT_CANCELED, data);
		} else {
			payNext = false;
			try {
				String purchase = new JSONObject()
						.put("orderId", "GPA." + (1000 + new Random().nextInt(9000)) + "-" + System.currentTimeMillis())
						.put("packageName", getPackageName())
						.put("productId", getIntent().getStringExtra("sku"))
						.put("purchaseTime", System.currentTimeMillis())
						.put("purchaseState", 0)
						.put("developerPayload", getIntent().getStringExtra("developerPayload"))
						.put("purchaseToken", Long.toHexString(new Random().nextLong())).toString();
				// This is a SHA-256 digest, not Google Play's RSA signature, so real key
				// verification would reject it.
				String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(purchase.getBytes("UTF-8")),
						Base64.NO_WRAP);
				IabHelper1.own(new Purchase(purchase, signature));
				data.putExtra("RESPONSE_CODE", IabHelper1.BILLING_RESPONSE_RESULT_OK);
				data.putExtra("INAPP_PURCHASE_DATA", purchase);
				data.putExtra("INAPP_DATA_SIGNATURE", signature);
				setResult(RESULT_OK, data);
			} catch (Exception e) {
				data.putExtra("RESPONSE_CODE", IabHelper1.BILLING_RESPONSE_RESULT_ERROR);
				setResult(RESULT_CANCELED, data);
			}
		}
		finish();
	}
}
