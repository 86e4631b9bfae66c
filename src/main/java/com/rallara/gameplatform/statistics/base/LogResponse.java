/*
 * Response type for the log request; fetchData reads nothing further from the reply.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

/**
 * 日志请求的返回，只有result
 */
public class LogResponse extends FlResponseBase {

	public LogResponse(Context aCtx) {
		super(aCtx);
	}

	@Override
	protected void fetchData() {
	}
}
