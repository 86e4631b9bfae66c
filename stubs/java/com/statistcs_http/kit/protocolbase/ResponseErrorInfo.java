// Stand-in for the statistics HTTP kit (no registry serves it): a small working replacement.
package com.statistcs_http.kit.protocolbase;

public class ResponseErrorInfo {
	public final Exception exception;

	public ResponseErrorInfo(Exception exception) {
		this.exception = exception;
	}
}
