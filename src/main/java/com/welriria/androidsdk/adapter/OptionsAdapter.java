/*
 * Shows a list of strings as rows, each row displaying the text before the entry's first colon,
 * and reports taps back to the caller through its Handler. Row views are recycled: a ViewHolder
 * with the text, delete-icon and row-container views is kept in the view's tag, and layout and
 * view ids are looked up by name at runtime through ResourceUtil. A tap on the row sends a message
 * with what 1 and the row position under "selIndex". A tap on the delete icon sends what 2 with
 * the position under "delIndex".
 */
package com.welriria.androidsdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriria.androidsdk.util.ResourceUtil;

import java.util.ArrayList;

public class OptionsAdapter extends BaseAdapter{

	/**
	 * Holds the reference passed to the constructor or setList, so later changes the caller makes
	 * to that list show up in getCount and getView.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	
	private Context activity = null;
	private Handler handler;
	
	public OptionsAdapter(Context activity,Handler handler,ArrayList<String> list){
		
		this.activity = activity;
		this.handler = handler;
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
		// The id is simply the row position, so it is only stable while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder saved
		// in the tag by an earlier call is reused, which skips the findViewById lookups.
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the row is attached by the list view itself.
			convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourcesIdByName(activity,"layout", "option_item"),null);
			viewHolder.textView 	= (TextView)convertView.findViewById(ResourceUtil.getResourcesIdByName(activity,"id", "item_text"));
			viewHolder.imageView 	= (ImageView)convertView.findViewById(ResourceUtil.getResourcesIdByName(activity,"id", "delImage"));
			viewHolder.item_relativelayout = (RelativeLayout)convertView.findViewById(ResourceUtil.getResourcesIdByName(activity,"id", "item_relativelayout"));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// strip the 6-character "kuaike" prefix from the displayed name
		if(list.get(position).split(":")[0].startsWith("kuaike")){
			
			// For example "kuaikeBob:42" splits to "kuaikeBob", and substring(6) leaves "Bob".
			viewHolder.textView.setText(list.get(position).split(":")[0].substring(6));
			
		}else{
			
			// An entry without a colon is shown whole, because split returns the entire string as
			// element 0.
			viewHolder.textView.setText(list.get(position).split(":")[0]);
			
		}
		
		
		// Listeners are set again on every call so that a recycled row reports the position it now
		// shows, not the one it was first built for.
		viewHolder.item_relativelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				message.setData(data);
				message.what = 1;
				handler.sendMessage(message);
				
			}
		});
		
		
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Message message = new Message();
				Bundle data = new Bundle();
				data.putInt("delIndex", position);
				message.setData(data);
				message.what = 2;
				handler.sendMessage(message);
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Swaps in a new backing list by reference; the adapter itself triggers no redraw.
	 */
	public void setList(ArrayList<String> list){
		
		this.list = list;
		
	}
	

}
