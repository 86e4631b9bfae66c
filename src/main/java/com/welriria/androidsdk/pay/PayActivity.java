/*
 * Shows a list of products to buy and starts a payment for the one the user picks. onCreate copies
 * the user, role, server and remark extras from the launching intent into inherited fields, then
 * calls initIapData. When preparePay runs, it hides the waiting layout, shows the product layout
 * and calls initData, which binds proArrayList to a PayAdapter and wires the list, close and pay
 * buttons. Picking a row stores its index in selectFlag and its sku, and the pay button calls pay
 * only once a non-empty sku is set.
 */
package com.welriria.androidsdk.pay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.ViewUtil;

public class PayActivity extends PaymentBaseActivity {

	private ImageView image_close_pay;
	private Button pay_button;
	private TextView total_pay_textview,money_type;
	private ListView pay_listview;

	private LinearLayout wait_layout,product_layout;
	
	private ProgressDialog dialog = null;
	private PayAdapter payAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "pay"));
		TAG="PayActivity";
		mContext = this;
		// selectFlag is static, since PayAdapter reads it as PayActivity.selectFlag, so it is
		// reset to -1 here; while it is -1 no row is drawn as selected.
		selectFlag=-1;
		userid=getIntent().getStringExtra("userid");
		roleid=getIntent().getStringExtra("roleid");
		serverid=getIntent().getStringExtra("serverid");
		remark=getIntent().getStringExtra("remark");

		// With both cancel flags off, neither the back key nor a touch outside closes the dialog.
		dialog = new ProgressDialog(PayActivity.this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		initIapData();
	}

	@Override
	protected void initView() {
		wait_layout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "wait_layout"));
		product_layout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "product_layout"));
		money_type=(TextView)findViewById(ResourceUtil.getResourcesIdByName(this, "id", "money_type"));
		total_pay_textview = (TextView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "total_pay_textview"));
		pay_button = (Button) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "pay_button"));
		pay_listview = (ListView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "pay_listview"));
		image_close_pay = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "image_close_pay"));
	}

	@Override
	void preparePay(){
		wait_layout.setVisibility(View.GONE);
		product_layout.setVisibility(View.VISIBLE);
		initData();
	}

	@Override
	protected void initData() {

		payAdapter = new PayAdapter(PayActivity.this, handler, proArrayList);
		pay_listview.setAdapter(payAdapter);
		pay_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		pay_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectFlag = position;
				// skus and proArrayList are both indexed by row position, so they must list
				// products in the same order; tapping row 2 takes skus.get(2) and
				// proArrayList.get(2).
				sku = skus.get(selectFlag);
				ProductBean product = proArrayList.get(position);
				money_type.setText(product.getPrice_currency_code());
				total_pay_textview.setText(product.getPrice_amount_micros());
				// Redraws every row so the adapter moves the select mark to the new selectFlag
				// row.
				payAdapter.notifyDataSetChanged();
			}
		});

		image_close_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pay_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// sku stays null or empty until a row is tapped, so a press before any choice only
				// shows the please_select toast.
				if (sku == null || "".equals(sku)) {
					Toast.makeText(ViewUtil.mContext, ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "please_select"), Toast.LENGTH_LONG).show();
				} else {
					pay();
				}
			}
		});

	}
}
