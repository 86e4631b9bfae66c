// Stand-in for the statistics HTTP kit (no registry serves it): a small working replacement.
package com.statistcs_http.kit.protocolbase;

import org.json.JSONObject;

/** A reply: decode turns the raw bytes into JSON text, parse fills command, code and tips. */
public abstract class ResponseData {
	/** The code of a reply that succeeded. */
	public static final int CODE_OK = 0;

	public String command;
	public int code = -1;
	public String tips;
	protected byte[] cache;

	public byte[] decode(byte[] data) {
		return data;
	}

	public void parse(byte[] data) {
	}

	public void storeCache(byte[] data) {
		cache = data;
	}

	public JSONObject initJsonObject(byte[] data) {
		try {
			return new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
