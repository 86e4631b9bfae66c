/*
 * Binds the product list to rows showing title and price, and turns a confirmed tap on a row's pay
 * area into a purchase request for PlatformPayActivity. Confirmation stores the product id in the
 * activity's static sku, then sends message 0 carrying the price micros string through the
 * activity's handler.
 */
package com.welriria.androidsdk.platform.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriria.androidsdk.util.ResourceUtil;

import java.util.ArrayList;

public class PlatformPayAdapter extends BaseAdapter {

	private ArrayList<PlatformProductBean> list = new ArrayList<PlatformProductBean>();
	private Context context = null;
	private Handler handler;

	public PlatformPayAdapter(Context context, Handler handler,
			ArrayList<PlatformProductBean> list) {
		this.context = context;
		this.handler = handler;
		// The given list replaces the empty default, so it must be non-null for getCount and
		// getView.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and their views cached in a ViewHolder tag; recycled rows reuse
		// that holder and are rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater
					.from(context)
					.inflate(
							ResourceUtil.getResourcesIdByName(context,
									"layout", "platform_pay_listview_item"),
							null);
			holder.product_title_textview = (TextView) convertView
					.findViewById(ResourceUtil.getResourcesIdByName(context,
							"id", "product_title_textview"));
			holder.product_price_textview = (TextView) convertView
					.findViewById(ResourceUtil.getResourcesIdByName(context,
							"id", "product_price_textview"));
			holder.product_buy_textview = (TextView) convertView
					.findViewById(ResourceUtil.getResourcesIdByName(context,
							"id", "product_buy_textview"));
			holder.product_pay_layout = (LinearLayout) convertView
					.findViewById(ResourceUtil.getResourcesIdByName(context,
							"id", "product_pay_layout"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.product_title_textview.setText(list.get(position).getTitle());
		// The price text is the micros string followed directly by the currency code, so "990000"
		// and "USD" show as "990000USD".
		holder.product_price_textview.setText(list.get(position)
				.getPrice_amount_micros()+list.get(position).getPrice_currency_code());
		// A new listener is set on every bind, so a recycled row acts on its current position.
		holder.product_pay_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle(
								ResourceUtil.getResourcesIdByName(context,
										"string", "prompt"))
						.setMessage(
								ResourceUtil.getResourcesIdByName(context,
										"string", "if_sure_exchange"))
						.setPositiveButton(
								ResourceUtil.getResourcesIdByName(context,
										"string", "sure"),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Message msg = handler.obtainMessage();
										// sku must be set before the message is sent, because the
										// activity passes it to getOrderId once the balance check
										// passes.
										PlatformPayActivity.sku = list.get(
												position).getProductId();
										msg.obj = list.get(position)
												.getPrice_amount_micros();
										msg.what = 0;
										handler.sendMessage(msg);
									}
								})
						.setNegativeButton(
								ResourceUtil.getResourcesIdByName(context,
										"string", "cancel"), null).show();
			}
		});

		return convertView;
	}

}
