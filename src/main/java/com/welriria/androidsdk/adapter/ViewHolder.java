/*
 * Holds the text, image and layout views of one account list row.
 */
package com.welriria.androidsdk.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 账号下拉列表一行的控件
 */
class ViewHolder {
	TextView textView;
	ImageView imageView;
	RelativeLayout item_relativelayout;
}
