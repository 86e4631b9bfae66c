// Stand-in for the in-app billing helper (Google Play billing): a purchase, read from the purchase data JSON that the purchase screen returns.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String json;
	private final String signature;
	private final String orderId;
	private final String sku;
	private final String developerPayload;

	/**
	 * Takes no item type, unlike the sample's Purchase(itemType, json, signature).
	 */
	public Purchase(String json, String signature) throws JSONException {
		this.json = json;
		this.signature = signature;
		JSONObject o = new JSONObject(json);
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + json;
	}
}
