package jp.telvadex.tracking.android.utils;

import android.content.Context;
import android.util.Log;

import jp.telvadex.tracking.android.code.MetaData;

/**
 * Logger class.
 * log出力ライブラリ
 * 
 *
 */
public final class Logger {

	/**
	 * Stays false until setup runs, so debug, info and verbose print nothing before that. error
	 * and warn always print.
	 */
	private static boolean isEnable = false;

	/*
	 * コンストラクタ
	 */
	private Logger() {
	}

	/**
	 * debug
	 * @param tag タグ名
	 * @param msg ログメッセージ
	 */
	public static void debug(String tag, String msg) {
		if (isEnable) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * error
	 * @param tag タグ名
	 * @param msg ログメッセージ
	 * @param tr  例外
	 */
	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * info
	 * @param tag タグ名
	 * @param msg ログメッセージ
	 */
	public static void info(String tag, String msg) {
		if (isEnable) {
			Log.i(tag, String.valueOf(msg));
		}
	}
	
	/**
	 * ログを出力するかどうかを設定情報から判定する
	 * @param context Android Context
	 */
	public static void setup(Context context) {
		// Reads the Log setting, default false. A value saved in preferences overrides the
		// manifest.
		isEnable = MetaDataProxy.getBoolean(context, MetaData.Log, false);
	}

	/**
	 * verbose
	 * @param tag タグ名
	 * @param msg ログメッセージ
	 */
	public static void verbose(String tag, String msg) {
		if (isEnable) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	/**
	 * warn
	 * @param tag タグ名
	 * @param msg ログメッセージ
	 */
	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
