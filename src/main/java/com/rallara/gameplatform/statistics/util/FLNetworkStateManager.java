/*
 * Classifies the current connection as none (0), wifi (1) or mobile (2).
 */
package com.rallara.gameplatform.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rallara.gameplatform.statistics.RallaRaGA;

/**
 * 当前网络类型（使用RallaRaGA的上下文）
 */
public class FLNetworkStateManager {
	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_MOBILE = 2;

	public static int getNetWorkType() {
		Context context = RallaRaGA.getContext();
		// Returns 0 both while offline and before RallaRaGA.init has stored a context.
		if (context == null || !GFunction.isNetworkConnected(context)) {
			return NETWORK_NONE;
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Any connected type other than wifi, such as ethernet, counts as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}
}
