/*
 * Starts a payment for a single product named in a JSON payRequest extra, with no product list.
 * onCreate reads the same extras as PayActivity plus payRequest, takes its productid as sku, then
 * calls initIapData. preparePay hides the waiting layout, and initData calls pay straight away.
 */
package com.welriria.androidsdk.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestActivity extends PaymentBaseActivity {

	private LinearLayout wait_layout;
	private String payRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "pay_request"));
		TAG="PayActivity";
		mContext = this;
		selectFlag=-1;
		userid=getIntent().getStringExtra("userid");
		roleid=getIntent().getStringExtra("roleid");
		serverid=getIntent().getStringExtra("serverid");
		remark=getIntent().getStringExtra("remark");
		payRequest=getIntent().getStringExtra("payRequest");
		// The remark is also kept as ViewUtil.orderid; the order id itself comes from the server.
		ViewUtil.orderid = remark;

		// If payRequest is not valid JSON or lacks productid, the exception is only printed and
		// neither sku nor ViewUtil.sku is set here.
		try {
			sku = new JSONObject(payRequest).getString("productid");
			ViewUtil.sku = sku;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initIapData();
	}

	@Override
	void initView() {
		wait_layout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "wait_layout"));
	}

	@Override
	void initData() {
		pay();
	}

	@Override
	void preparePay(){
		wait_layout.setVisibility(View.GONE);
		initData();
	}
}
