/*
 * Holds the title, price, buy label and payment layout views of one platform product row.
 */
package com.welriria.androidsdk.platform.pay;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 平台商品列表一行的控件
 */
class ViewHolder {
	TextView product_title_textview;
	TextView product_price_textview;
	TextView product_buy_textview;
	LinearLayout product_pay_layout;
}
