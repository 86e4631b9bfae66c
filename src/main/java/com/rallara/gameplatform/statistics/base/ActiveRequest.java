/*
 * Builds the body of an activation request from a DataCollection.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

import com.rallara.gameplatform.statistics.base.info.GameInfo;
import com.statistcs_http.kit.protocolbase.RequestData;

/**
 * 激活请求：服务器返回的serviceInfo里带有uid
 */
public class ActiveRequest extends RequestData {
	private final DataCollection mDataCollection;

	public ActiveRequest(Context context, DataCollection dataCollection, GameInfo gameInfo, byte[] curStoredData) {
		mDataCollection = dataCollection;
	}

	@Override
	public byte[] getData() {
		// The JSON is rebuilt with command active on every call, so it reflects the uid and device
		// state at send time.
		return mDataCollection.toBytes("active");
	}
}
