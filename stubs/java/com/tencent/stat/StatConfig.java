// Stand-in for the Tencent MTA statistics SDK's settings: accepts them and does nothing else.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
	public static void setDebugEnable(boolean enable) {
	}

	public static void setAppKey(String key) {
	}

	public static void initNativeCrashReport(Context context, String path) {
	}

	public static void setInstallChannel(String channel) {
	}
}
