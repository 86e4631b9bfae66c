/*
 * Response type for the activation request; fetchData reads nothing further here.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

/**
 * 激活请求的返回，uid在serviceInfo里，由FlResponseBase保存
 */
public class ActiveResponse extends FlResponseBase {

	public ActiveResponse(Context aCtx) {
		super(aCtx);
	}

	@Override
	protected void fetchData() {
	}
}
