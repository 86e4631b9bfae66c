// Stand-in for the statistics HTTP kit (no registry serves it): a small working replacement.
package com.statistcs_http.kit.protocolbase;

public interface NetDataCallBack {
	/** The request did not reach the server or got no reply. */
	void onError(ResponseErrorInfo errorInfo);

	/** The server replied with a code other than ResponseData.CODE_OK. */
	void onProtocolError(ResponseData responseData);

	void onResult(ResponseData responseData);
}
