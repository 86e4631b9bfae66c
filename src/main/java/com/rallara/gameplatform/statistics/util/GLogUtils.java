package com.rallara.gameplatform.statistics.util;

import android.util.Log;

import com.rallara.gameplatform.statistics.RallaRaGA;

/**
 * 日志 工具
 */
public final class GLogUtils {

	/** 显示标记 */
	private static final boolean flag = RallaRaGA.isDebugMode;

	/**
	 * info日志输出
	 * @param tag  类标识
	 * @param log  日志
	 */
	public static void i(String tag, String log) {
		// The flag is captured from isDebugMode at class load. All four methods log only when it
		// was true then.
		if (flag) {
	
		Log.i(tag, log);
		}
	}
	


	/**
	 * debug 日志输出
	 * @param tag  类标识
	 * @param log  日志
	 */
	public static void d(String tag, String log) {
		if (flag) {

		Log.d(tag, log);
		}
	}

	/**
	 * error 日志输出
	 * @param tag  类标识
	 * @param log  日志
	 */
	public static void e(String tag, String log) {
		if (flag) {

		Log.e(tag, log);
		}
	}

	/**
	 * warning 日志输出
	 * @param tag  类标识
	 * @param log  日志
	 */
	public static void w(String tag, String log) {
		if (flag) {

		Log.w(tag, log);
		}
	}
	
}
