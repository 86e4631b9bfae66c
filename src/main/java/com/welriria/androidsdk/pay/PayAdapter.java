/*
 * Builds one list row per ProductBean, showing its title, currency code and amount, and marks the
 * row whose position equals PayActivity.selectFlag with the select drawable.
 */
package com.welriria.androidsdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.androidsdk.util.ResourceUtil;

import java.util.ArrayList;

public class PayAdapter extends BaseAdapter {

	private ArrayList<ProductBean> list = new ArrayList<ProductBean>();
	private Context context = null;
	private Handler handler;
	
	public PayAdapter(final Context context,Handler handler,ArrayList<ProductBean> list){
		this.context=context;
		this.handler=handler;
		// The caller's list reference replaces the empty default and is not copied, so changes the
		// caller makes to it appear after notifyDataSetChanged.
		this.list=list;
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh row from pay_listview_item and does not use convertView.
		ViewHolder viewholder = new ViewHolder();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null parent means the layout params of the row's root in XML are not
		// resolved against the ListView.
		View view = inflater.inflate(ResourceUtil.getResourcesIdByName(context, "layout", "pay_listview_item"), null);
		viewholder.pay_listview_item_title_textview=(TextView)view.findViewById(ResourceUtil.getResourcesIdByName(context, "id", "pay_listview_item_title_textview"));
		viewholder.pay_listview_item_money_type=(TextView)view.findViewById(ResourceUtil.getResourcesIdByName(context, "id", "pay_listview_item_money_type"));
		viewholder.pay_listview_item_total_textview=(TextView)view.findViewById(ResourceUtil.getResourcesIdByName(context, "id", "pay_listview_item_total_textview"));
		viewholder.pay_listview_item_img=(ImageView)view.findViewById(ResourceUtil.getResourcesIdByName(context, "id", "pay_listview_item_img"));

		view.setTag(viewholder);
		
		viewholder.pay_listview_item_title_textview.setText(list.get(position).getTitle());
		viewholder.pay_listview_item_money_type.setText(list.get(position).getPrice_currency_code());
		viewholder.pay_listview_item_total_textview.setText(list.get(position).getPrice_amount_micros());

		// Only the selected row has its image set here; other rows keep what the layout gives the
		// image view, as every row is newly inflated on each call.
		if(position==PayActivity.selectFlag){
			viewholder.pay_listview_item_img.setImageResource(ResourceUtil.getResourcesIdByName(context, "drawable", "kaixin_circle_select"));
		}

		return view;
	}
}
