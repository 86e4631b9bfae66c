/*
 * Serializable holder for one product's fields, all kept as strings, filled through setters and
 * read by the pay screen and its list adapter.
 */
package com.welriria.androidsdk.platform.pay;

import java.io.Serializable;

public class PlatformProductBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String description;
	private String gold;
	private String price;
	/**
	 * Used both as the displayed price and as the amount compared with the balance, so it must
	 * parse as a float.
	 */
	private String price_amount_micros;
	private String price_currency_code;
	/**
	 * Matched against the selected sku to pick the product to pay for.
	 */
	private String productId;
	private String title;

	public String getDescription() {
		return description;
	}

	public String getGold() {
		return gold;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_amount_micros() {
		return price_amount_micros;
	}

	public String getPrice_currency_code() {
		return price_currency_code;
	}

	public String getProductId() {
		return productId;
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
