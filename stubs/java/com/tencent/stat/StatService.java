// Stand-in for the Tencent MTA statistics service: prints each call; starting needs an app key.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
	public static void startStatService(Context context, String appKey, String version) throws MtaSDkException {
		if (appKey == null || appKey.length() == 0) {
			throw new MtaSDkException("no app key");
		}
		System.out.println("MTA start " + appKey + " " + version);
	}

	public static void trackCustomKVEvent(Context context, String event, Properties properties) {
		System.out.println("MTA event " + event + " " + properties);
	}
}
