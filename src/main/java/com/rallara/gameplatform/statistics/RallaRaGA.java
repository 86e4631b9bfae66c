/*
 * Holds the process-wide statistics switches and the application context that other classes read
 * through getContext.
 */
package com.rallara.gameplatform.statistics;

import android.content.Context;

/**
 * 统计SDK入口：游戏启动时调用init传入上下文，之后即可发送事件
 */
public class RallaRaGA {
	/** 调试模式：打开日志 */
	public static boolean isDebugMode = false;
	/** 打印服务器返回的数据 */
	public static boolean isPrintHttpData = false;
	/** SDK版本 */
	public static String VERSIONCODE = "1.0.0";

	private static Context mContext;

	/**
	 * 游戏启动时调用，保存应用的上下文
	 */
	public static void init(Context context) {
		// Stores the application context rather than the caller's context, so a finished activity
		// is not kept. getContext returns null until init has run.
		mContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}
}
