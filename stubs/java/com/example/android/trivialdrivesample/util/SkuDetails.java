// Stand-in for the in-app billing helper (Google Play billing): a product's details in the store's catalogue.
package com.example.android.trivialdrivesample.util;

public class SkuDetails {
	private final String sku;
	private final String title;
	private final String description;
	private final String price;
	private final long priceAmountMicros;
	private final String priceCurrencyCode;

	/**
	 * Fields are given directly; the sample's SkuDetails parses them from the store's JSON.
	 */
	SkuDetails(String sku, String title, String description, String price, long priceAmountMicros, String priceCurrencyCode) {
		this.sku = sku;
		this.title = title;
		this.description = description;
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}
}
