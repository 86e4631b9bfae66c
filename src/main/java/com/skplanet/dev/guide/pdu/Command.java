package com.skplanet.dev.guide.pdu;

/**
 * 플러그인에 보내는 명령 (method()는 명령 JSON의 method 값이며 화면의 메소드 목록과 같다)
 */
public enum Command {
	request_product_info,
	request_purchase_history,
	change_product_properties,
	check_purchasability,
	auth_item,
	whole_auth_item,
	item_use,
	monthly_withdraw;

	/**
	 * Returns the constant name, so renaming a constant changes the value sent to the plugin.
	 */
	public String method() {
		return name();
	}
}
