/*
 * Shows a payment-method chooser whose layout and views are looked up by resource name. onCreate
 * reads the order fields from the launching intent and parses the extradata JSON for a header
 * title, a button title and a direct platform key, which decide what text and buttons appear. The
 * two activity buttons copy extradata into the static ViewUtil.pay_extradata, forward the other
 * four fields as extras, then close this screen. The direct button hands everything to
 * DirectPayUtils and keeps this screen open, while the close icon only finishes it.
 */
package com.welriria.androidsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.androidsdk.direct.pay.DirectPayUtils;
import com.welriria.androidsdk.pay.PayActivity;
import com.welriria.androidsdk.platform.pay.PlatformPayActivity;
import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInterfaceActivity extends Activity {

	Button pay_goole_button, pay_platform_button, pay_direct_01, pay_direct_02;
	ImageView image_close_login;
	TextView pay_interface_text;
	
	/**
	 * Copied from the launching intent's string extras; each is null if the caller did not supply
	 * it.
	 */
	String userid, roleid, serverid, remark, extradata;
	private String direct_platform_01;
	private String direct_title;
	private String interface_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil
				.getResourcesIdByName(this, "layout", "pay_interface"));

		pay_goole_button = (Button) this.findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "pay_goole_button"));
		pay_platform_button = (Button) this.findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "pay_platform_button"));
		pay_direct_01 = (Button) this.findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "pay_direct_01"));
		pay_direct_02 = (Button) this.findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "pay_direct_02"));
		// The second direct button is always hidden, so only the first can appear.
		pay_direct_02.setVisibility(View.GONE);
		image_close_login = (ImageView) this.findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "image_close_login"));
		pay_interface_text = (TextView) this.findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "pay_interface_text"));
		
		
		userid = this.getIntent().getStringExtra("userid");
		roleid = this.getIntent().getStringExtra("roleid");
		serverid = this.getIntent().getStringExtra("serverid");
		remark = this.getIntent().getStringExtra("remark");
		extradata = this.getIntent().getStringExtra("extradata");
		
		// Keys are read in order and getString throws on a missing key, so the first missing key
		// skips the rest. For example, with only "direct_platform_01" present, direct_title and
		// interface_title stay null and the header text is hidden.
		try {
			JSONObject json = new JSONObject(extradata);
			direct_platform_01 = json.getString("direct_platform_01");
			direct_title = json.getString("direct_title");
			interface_title = json.getString("interface_title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(interface_title != null && !interface_title.equals("")){
			pay_interface_text.setVisibility(View.VISIBLE);
			pay_interface_text.setText(interface_title);
		}else{
			pay_interface_text.setVisibility(View.GONE);
		}
		// When no platform key was parsed, the first direct button keeps whatever visibility the
		// layout gives it.
		if(direct_platform_01 != null && !direct_platform_01.equals("")){
			pay_direct_01.setVisibility(View.VISIBLE);
			pay_direct_01.setText(direct_title);
		}

		pay_goole_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// extradata reaches the next screen through this shared static field, not through
				// the intent extras.
				ViewUtil.pay_extradata = extradata;
				Intent intent = new Intent(PayInterfaceActivity.this, PayActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("roleid", roleid);
				intent.putExtra("serverid", serverid);
				intent.putExtra("remark", remark);
				PayInterfaceActivity.this.startActivity(intent);
				// Finishing removes the chooser, so leaving the payment screen does not come back
				// here.
				PayInterfaceActivity.this.finish();
			}

		});

		pay_platform_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.pay_extradata = extradata;
				Intent intent = new Intent(PayInterfaceActivity.this, PlatformPayActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("roleid", roleid);
				intent.putExtra("serverid", serverid);
				intent.putExtra("remark", remark);
				PayInterfaceActivity.this.startActivity(intent);
				PayInterfaceActivity.this.finish();
			}

		});

		pay_direct_01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.pay_extradata = extradata;
				// Unlike the other two buttons, this one leaves the chooser open after handing
				// off.
				DirectPayUtils activity = new DirectPayUtils(PayInterfaceActivity.this, direct_platform_01, ViewUtil.mGameid);
				activity.payView(userid, roleid, serverid, remark, direct_platform_01, extradata);
			}

		});
		
		image_close_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PayInterfaceActivity.this.finish();
			}

		});

	}

}
