/*
 * Turns the plugin's JSON replies into Response objects through one shared converter returned by
 * getConverter.
 */
package com.skplanet.dev.guide.helper;

import com.skplanet.dev.guide.pdu.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 플러그인 응답 JSON({"method":..., "result":{"code":..., "message":..., "product":[{"id":...}]}})을 Response로 바꾼다
 */
public class ConverterFactory {

	public interface Converter {
		Response fromJson(String json);
	}

	private static final Converter JSON = new Converter() {
		@Override
		public Response fromJson(String json) {
			Response response = new Response();
			try {
				JSONObject root = new JSONObject(json);
				response.method = root.optString("method");
				// result is required. Without it, parsing stops with method already set, code left
				// null, and message describing the error.
				JSONObject result = root.getJSONObject("result");
				response.code = result.optString("code");
				response.message = result.optString("message");
				JSONArray products = result.optJSONArray("product");
				// A missing product array means no ids. A product without an id stops the loop but
				// keeps the ids read before it.
				for (int i = 0; products != null && i < products.length(); i++) {
					response.productIds.add(products.getJSONObject(i).getString("id"));
				}
			} catch (JSONException e) {
				response.message = "invalid response: " + e.getMessage();
			}
			return response;
		}
	};

	public static Converter getConverter() {
		return JSON;
	}
}
