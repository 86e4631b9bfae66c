// Stand-in for the OneStore in-app purchase plug-in: each command gets an answer built from the
// command it was sent ({"method":…, "result":{"code":"0000", "message":…, "product":[{"id":…}]}});
// a command that is not JSON with a method gets onError and no request id. A payment answers
// unpaid (code "9100") unless a test's own call to payNext() made the next one pay; a paid one gets
// a transaction id and a receipt.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class IapPlugin {
	private static boolean payNext;
	private final String mode;

	/** Makes the next payment pay (for tests). */
	public static void payNext() {
		payNext = true;
	}

	public interface RequestCallback {
		void onResponse(IapResponse response);

		void onError(String identifier, String code, String message);
	}

	private IapPlugin(String mode) {
		this.mode = mode;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin(mode);
	}

	public Bundle sendCommandRequest(String json, RequestCallback callback) {
		String id = UUID.randomUUID().toString();
		try {
			JSONObject command = new JSONObject(json);
			JSONObject param = command.getJSONObject("param");
			JSONArray products = new JSONArray();
			JSONArray ids = param.optJSONArray("product_id");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				products.put(new JSONObject().put("id", ids.getString(i)));
			}
			JSONObject result = new JSONObject().put("code", "0000")
					.put("message", command.getString("method") + " done for " + param.optString("appid") + " (" + mode + ")")
					.put("product", products);
			callback.onResponse(new IapResponse(new JSONObject().put("method", command.getString("method")).put("result", result).toString()));
		} catch (Exception e) {
			callback.onError(id, "9999", "invalid command: " + e.getMessage());
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString("req.id", id);
		return bundle;
	}

	public Bundle sendPaymentRequest(String appid, String productId, String productName, String tid, RequestCallback callback) {
		String id = UUID.randomUUID().toString();
		try {
			JSONObject result;
			if (payNext) {
				payNext = false;
				String txid = "TX" + System.currentTimeMillis();
				String receipt = new JSONObject().put("appid", appid).put("product_id", productId).put("tid", tid).put("txid", txid).toString();
				result = new JSONObject().put("code", "0000").put("message", productName + " paid").put("txid", txid)
						.put("receipt", Base64.encodeToString(receipt.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
			} else {
				result = new JSONObject().put("code", "9100").put("message", productName + " not paid");
			}
			callback.onResponse(new IapResponse(new JSONObject().put("method", "purchase").put("result", result).toString()));
		} catch (Exception e) {
			callback.onError(id, "9999", e.getMessage());
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString("req.id", id);
		return bundle;
	}

	public void exit() {
	}
}
