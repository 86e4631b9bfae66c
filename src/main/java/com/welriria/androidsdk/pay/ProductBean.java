/*
 * Holds one purchasable item as plain strings: id, title, description, display price, price in
 * micros, currency code and gold amount. PaymentBaseActivity reads these to build purchase extra
 * data, server report fields and the report signature, and initMicrosAndCode may overwrite the
 * micros and currency values.
 */
package com.welriria.androidsdk.pay;

import java.io.Serializable;

/**
 * Implementing Serializable requires every field to stay serializable; all current fields are
 * Strings.
 */
public class ProductBean implements Serializable{
	private static final long serialVersionUID = 1L;
	// 商品id 
	private  String productId;
	 // 商品标签 
	private String title ;
	
    /**
     *  商品说明
     */	
	private String description;
    /**
     * 商品的价格 
     */
	private String price;
    /**
     * 商品的金额 单位是100万 
     */
	private String price_amount_micros ;
    /**
     * 商品的货币
     */	
	private String price_currency_code ;
    /**
     * 商品数量 金币数量
     */	
	private String gold;
	public String getProductId() {
		return productId;
	}
	public String getDescription() {
		return description;
	}
	public String getGold() {
		return gold;
	}
	public String getPrice() {
		return price;
	}
	/**
	 * Sent as-is in the "amount" report field and included in the MD5 sign, so its exact text
	 * matters.
	 */
	public String getPrice_amount_micros() {
		return price_amount_micros;
	}
	public String getPrice_currency_code() {
		return price_currency_code;
	}
	public String getTitle() {
		return title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setPrice_amount_micros(String price_amount_micros) {
		this.price_amount_micros = price_amount_micros;
	}
	public void setPrice_currency_code(String price_currency_code) {
		this.price_currency_code = price_currency_code;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
