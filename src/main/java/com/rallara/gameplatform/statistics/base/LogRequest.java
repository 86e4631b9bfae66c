/*
 * Supplies the body of a log request, either rebuilt from a DataCollection or replayed from bytes
 * saved earlier.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

import com.rallara.gameplatform.statistics.base.info.GameInfo;
import com.rallara.gameplatform.statistics.base.stroe.DBStore;
import com.statistcs_http.kit.protocolbase.RequestData;

/**
 * 日志请求：新事件发送收集到的信息，本地保存的日志原样发送保存的字节
 */
public class LogRequest extends RequestData {
	private final Context mContext;
	private final DataCollection mDataCollection;
	/**
	 * When non-null, these replayed bytes take precedence over the collection, so a stored log is
	 * resent byte for byte.
	 */
	private final byte[] mStoredData;

	public LogRequest(Context context, DataCollection dataCollection, GameInfo gameInfo, boolean isFromStore,
			byte[] storedData) {
		mContext = context;
		mDataCollection = dataCollection;
		mStoredData = storedData;
	}

	@Override
	public byte[] getData() {
		return mStoredData != null ? mStoredData : mDataCollection.toBytes("log");
	}

	/**
	 * 发送失败时保存到本地数据库，之后由sendStoreToServer重发
	 */
	public void saveLogByteData() {
		// getData runs again here. A new event's JSON is rebuilt at save time, while replayed
		// bytes are saved unchanged.
		DBStore.getInstance(mContext).addOneLog(getData());
	}
}
