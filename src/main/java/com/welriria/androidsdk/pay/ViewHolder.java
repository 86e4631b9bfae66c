/*
 * Holds the title, currency, total and image views of one product list row.
 */
package com.welriria.androidsdk.pay;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 商品列表一行的控件
 */
class ViewHolder {
	TextView pay_listview_item_title_textview;
	TextView pay_listview_item_money_type;
	TextView pay_listview_item_total_textview;
	ImageView pay_listview_item_img;
}
