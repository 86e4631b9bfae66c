/*
 * Runs one purchase through the payment plugin, confirms it with the game server and reports the
 * outcome to the game before finishing. onCreate reads the order fields from the intent and sends
 * the payment request. On success code 0000 the plugin callback calls report; otherwise it posts a
 * failure. report signs the parameters and posts them from a worker thread, and the server's reply
 * decides the result. Outcomes reach the game through the shared handler, which calls
 * notifybillingResult and then finish.
 */
package com.skplanet.dev.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.welriria.androidsdk.util.ConstantUtil;
import com.welriria.androidsdk.util.HttpTool;
import com.welriria.androidsdk.util.IapUtils;
import com.welriria.androidsdk.util.MD5;
import com.welriria.androidsdk.util.NameValuePair;
import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneStore 결제: 플러그인으로 상품을 구매하고, 결제되면 서버(onestoreiap/)에 알린 뒤
 * 게임에 billingResult("orderId:extradata")를, 실패하면 "fail:extradata"를 준다
 */
public class OneStorePayActivity extends Activity {
	private static final String TAG = "OneStorePayActivity";
	/**
	 * Message codes for the handler; any code other than MSG_PAY_OK is treated as failure.
	 */
	private static final int MSG_PAY_OK = 1;
	private static final int MSG_PAY_FAIL = 2;

	private IapPlugin mPlugin;
	private String productid, title, amount, appid, orderId, roleId, serverId;

	/**
	 * The handler is created during construction on the main thread. Posts from the worker thread
	 * and from the plugin callbacks therefore notify the game and finish the activity on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PAY_OK) {
				// Success sends orderId and the pay extradata joined by a colon, so order A1 with
				// extradata x gives A1:x.
				ViewUtil.notifybillingResult(orderId + ":" + ViewUtil.pay_extradata);
			} else {
				ViewUtil.notifybillingResult("fail:" + ViewUtil.pay_extradata);
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "payment_unpage"));
		productid = getIntent().getStringExtra("productid");
		title = getIntent().getStringExtra("title");
		amount = getIntent().getStringExtra("amount");
		appid = getIntent().getStringExtra("appid");
		orderId = getIntent().getStringExtra("orderId");
		roleId = getIntent().getStringExtra("roleId");
		// This extra is read under the key Server_Id, unlike the lowercase keys above.
		serverId = getIntent().getStringExtra("Server_Id");

		mPlugin = IapPlugin.getPlugin(this, "release");
		Bundle request = mPlugin.sendPaymentRequest(appid, productid, title, orderId, new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapResponse response) {
				try {
					JSONObject result = new JSONObject(response.getContentToString()).getJSONObject("result");
					// Only code 0000 counts as paid. The txid and receipt then go to the server,
					// and report posts to the handler later.
					if ("0000".equals(result.getString("code"))) {
						report(result.getString("txid"), result.getString("receipt"));
						return;
					}
					Log.i(TAG, "purchase failed: " + result);
				} catch (JSONException e) {
					Log.e(TAG, "bad response", e);
				}
				// Any other code and any unparsable response both end here as a failure.
				handler.sendEmptyMessage(MSG_PAY_FAIL);
			}

			@Override
			public void onError(String identifier, String code, String message) {
				Log.i(TAG, "purchase error " + code + ": " + message);
				handler.sendEmptyMessage(MSG_PAY_FAIL);
			}
		});
		// A null return from sendPaymentRequest is treated as an immediate failure.
		if (request == null) {
			handler.sendEmptyMessage(MSG_PAY_FAIL);
		}
	}

	/**
	 * 결제 내역을 서버에 알린다
	 */
	private void report(String txid, String receipt) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		String timestamp = ConstantUtil.getTimestamp();
		params.add(new NameValuePair("timestamp", timestamp));
		params.add(new NameValuePair("orderid", orderId));
		params.add(new NameValuePair("appid", appid));
		params.add(new NameValuePair("productid", productid));
		params.add(new NameValuePair("amount", amount));
		params.add(new NameValuePair("txid", txid));
		params.add(new NameValuePair("receipt", receipt));
		params.add(new NameValuePair("roleid", roleId));
		params.add(new NameValuePair("serverid", serverId));
		params.add(new NameValuePair("gameid", ViewUtil.mGameid));
		params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(this)));
		params.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(this)));
		// The sign is the MD5 of timestamp, orderId, productid, txid, game id and the shared key,
		// joined in exactly this order with no separators.
		params.add(new NameValuePair("sign", MD5.encryption(timestamp + orderId + productid + txid + ViewUtil.mGameid + ConstantUtil.KEY)));
		// The HTTP call runs off the main thread, and its result comes back only through the
		// handler.
		new Thread() {
			public void run() {
				try {
					String result = HttpTool.getRequestInfo(IapUtils.BASE_URL + HttpTool.ONESTORE_URL, params, HttpTool.POST);
					// Success requires the text before the first colon to be ok. For example,
					// ok:123 succeeds, while fail:bad or an empty reply fails.
					handler.sendEmptyMessage("ok".equals(result.split(":")[0]) ? MSG_PAY_OK : MSG_PAY_FAIL);
				} catch (IOException e) {
					handler.sendEmptyMessage(MSG_PAY_FAIL);
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the plugin when the activity is destroyed, including after the handler calls
		// finish.
		mPlugin.exit();
	}
}
