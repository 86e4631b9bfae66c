/*
 * Reports whether any network known to the connectivity service is currently connected, and
 * returns false when that service is unavailable.
 */
package com.welriria.androidsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTool {
	
	/**
     * 检测网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
                // Returns true at the first connected network; an empty array falls through to
                // false.
                for (NetworkInfo anInfo : info){
                    if (anInfo.isConnected()) {
                        return true;
                    }
                }
        }
        return false;
    }
}
