/*
 * Builds the command strings sent to the payment plugin. Each public method picks a Command and
 * passes it to the private build routine with the app id, plus an action and product ids where
 * relevant. build writes the command's method name next to a param object holding those values.
 */
package com.skplanet.dev.guide.helper;

import com.skplanet.dev.guide.pdu.Command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 명령 JSON을 만든다: {"method":..., "param":{"appid":..., "action":..., "product_id":[...]}}
 */
public class CommandBuilder {

	private String build(Command command, String appid, String action, String[] productIds) {
		try {
			JSONObject param = new JSONObject();
			param.put("appid", appid);
			// A null action or null product ids leave their keys out. For example,
			// requestProductInfo("A1") yields
			// {"method":"request_product_info","param":{"appid":"A1"}}.
			if (action != null) {
				param.put("action", action);
			}
			if (productIds != null) {
				// An empty array still writes product_id as [], unlike null, which omits the key.
				JSONArray ids = new JSONArray();
				for (String id : productIds) {
					ids.put(id);
				}
				param.put("product_id", ids);
			}
			return new JSONObject().put("method", command.method()).put("param", param).toString();
		} catch (JSONException e) {
			// put fails only for a null key or a non-finite number, so this is not expected. It is
			// rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	public String requestProductInfo(String appid) {
		return build(Command.request_product_info, appid, null, null);
	}

	public String requestPurchaseHistory(String appid, String[] productIds) {
		return build(Command.request_purchase_history, appid, null, productIds);
	}

	public String changeProductProperties(String appid, String action, String[] productIds) {
		return build(Command.change_product_properties, appid, action, productIds);
	}

	public String checkPurchasability(String appid, String[] productIds) {
		return build(Command.check_purchasability, appid, null, productIds);
	}

	public String authItem(String appid, String[] productIds) {
		return build(Command.auth_item, appid, null, productIds);
	}

	public String wholeAuthItem(String appid) {
		return build(Command.whole_auth_item, appid, null, null);
	}

	public String itemUse(String appid, String[] productIds) {
		return build(Command.item_use, appid, null, productIds);
	}

	public String monthlyWithdraw(String appid, String[] productIds) {
		return build(Command.monthly_withdraw, appid, null, productIds);
	}
}
