// Stand-in for the statistics HTTP kit (no registry serves it): a small working replacement.
package com.statistcs_http.kit.protocolbase;

/** A request: its URL and the body that NetDataEngine encodes and posts. */
public abstract class RequestData {
	private String mUrl;

	public void setmUrl(String url) {
		mUrl = url;
	}

	public String getmUrl() {
		return mUrl;
	}

	public abstract byte[] getData();
}
