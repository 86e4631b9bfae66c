// Stand-in for the in-app billing helper (Google Play billing): setup succeeds; the inventory holds what was bought and not consumed, and the details of
// the products asked for, from the store's catalogue (the products listed in the app's
// res/raw/config_info_2, priced in USD); a purchase opens the store's purchase screen
// (PurchaseActivity) and its result comes back through handleActivityResult.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IabHelper1 {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/** What the user owns and has not consumed: sku -> purchase. */
	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean setup;
	private int purchaseRequestCode = -1;
	private OnIabPurchaseFinishedListener purchaseListener;

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The public key is ignored here; the sample's helper keeps it to verify each purchase's
	 * signature.
	 */
	public IabHelper1(Context context, String base64PublicKey) {
		this.context = context;
	}

	static synchronized void own(Purchase purchase) {
		owned.put(purchase.getSku(), purchase);
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Setup always succeeds at once on the caller's thread; the sample's helper binds to the Play
	 * billing service and reports only after it connects.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		setup = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public boolean getIsSetup() {
		return setup;
	}

	public IInAppBillingService getService() {
		return null;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * Owned items and details come from a static map and the app's config_info_2 raw file, not
	 * from Play; a sku missing from that file gets no details.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		final Inventory inventory = new Inventory();
		synchronized (IabHelper1.class) {
			inventory.purchases.putAll(owned);
		}
		if (querySkuDetails && moreSkus != null) {
			Map<String, SkuDetails> catalogue = catalogue();
			for (String sku : moreSkus) {
				if (catalogue.containsKey(sku)) {
					inventory.details.put(sku, catalogue.get(sku));
				}
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	private Map<String, SkuDetails> catalogue() {
		Map<String, SkuDetails> catalogue = new LinkedHashMap<String, SkuDetails>();
		try (InputStream in = context.getResources().openRawResource(
				context.getResources().getIdentifier("config_info_2", "raw", context.getPackageName()))) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			JSONArray products = new JSONObject(bytes.toString("UTF-8")).getJSONArray("GoogleProducts");
			for (int i = 0; i < products.length(); i++) {
				JSONObject p = products.getJSONObject(i).getJSONObject("product" + (i + 1));
				catalogue.put(p.getString("productid"), new SkuDetails(p.getString("productid"), p.getString("title"),
						p.getString("des"), p.getString("price"), Long.parseLong(p.getString("amount")), "USD"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catalogue;
	}

	/**
	 * No setup check is made here; the sample's helper throws IllegalStateException when setup
	 * hasn't finished.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String developerPayload) throws IabAsyncInProgressException {
		if (purchaseListener != null) {
			throw new IabAsyncInProgressException("Can't start purchase because another purchase is in progress.");
		}
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent(activity, PurchaseActivity.class).putExtra("sku", sku)
				.putExtra("developerPayload", developerPayload), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not paid."), null);
			return true;
		}
		try {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE")));
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		synchronized (IabHelper1.class) {
			owned.remove(purchase.getSku());
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	/**
	 * Only clears the setup flag; the sample's helper also unbinds the billing service.
	 */
	public void dispose() throws IabAsyncInProgressException {
		setup = false;
	}
}
