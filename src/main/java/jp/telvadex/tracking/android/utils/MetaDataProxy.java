/*
 * Reads settings from the library's private SharedPreferences file first and falls back to the
 * app's manifest meta-data bundle only when the key is absent there. The put methods write to
 * preferences, so from then on a stored value shadows the manifest value. Keys come from
 * MetaData.getText(), and both readers swallow a failed package lookup, returning the default or
 * null.
 */
package jp.telvadex.tracking.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import jp.telvadex.tracking.android.bland.Service;
import jp.telvadex.tracking.android.code.MetaData;

/**
 * manifestにアクセスするための独自Proxyクラス.<br>
 * Android Managerに設置された設定情報を取得、保持するクラス
 * 
 */
public final class MetaDataProxy {

	/*
	 * コンストラクタ
	 */
	private MetaDataProxy() {
	}

	/**
	 * 設定情報の取得(真偽値)
	 * @param context Android Context
	 * @param metadata 設定情報の識別子
	 * @param defaultValue Android Manageerに存在しない场合の初期値
	 * @return 設定に記述されている真偽値。存在しない場合は指定の初期値
	 */
	public static boolean getBoolean(Context context, MetaData metadata,
			boolean defaultValue) {
		boolean value = defaultValue;
		SharedPreferences preferences = getPreferences(context);
		// contains is checked first so that a stored false wins over the manifest; getBoolean
		// alone cannot tell a stored value apart from its default.
		if (preferences.contains(metadata.getText())) {
			value = preferences.getBoolean(metadata.getText(), defaultValue);
		} else {
			try {
				Bundle metaData = getBundle(context);
				// meta-dataが1件も無い場合はnull
				if (metaData != null) {
					// Bundle.getBoolean returns defaultValue when the key is missing or holds a
					// non-boolean value.
					value = metaData.getBoolean(metadata.getText(), defaultValue);
				}
			} catch (NameNotFoundException e) {
			}
		}
		return value;
	}

	/**
	 * Logs and rethrows when the app's own package cannot be found, and returns null when the
	 * manifest declares no meta-data.
	 */
	private static Bundle getBundle(Context context) throws NameNotFoundException {
		Bundle metaData = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			metaData = applicationInfo.metaData;
		} catch (NameNotFoundException e) {
			Logger.error("ApplicationInfo", "取得に失敗しました", e);
			throw e;
		}
		return metaData;
	}

	/**
	 * Sharedpreferenceを取得
	 * @param context Android Context
	 * @return SharedPreference
	 */
	public static SharedPreferences getPreferences(Context context) {
		// Every call resolves the same private file named by Service.preference, which also holds
		// GrandDevice's stored UUID.
		SharedPreferences preferences = context.getSharedPreferences(
				Service.preference.getText(), Context.MODE_PRIVATE);
		return preferences;
	}

	/**
	 * 設定情報の取得(文字列)
	 * @param context Android Context
	 * @param metaData 設定情報の識別子
	 * @return 設定に記述されている文字列。存在しない場合はnull
	 */
	public static String getString(Context context, MetaData metaData) {
		String value = null;
		SharedPreferences preferences = getPreferences(context);
		if (preferences.contains(metaData.getText())) {
			value = preferences.getString(metaData.getText(), null);
		} else {
			try {
				Bundle metaBundle = getBundle(context);
				// meta-dataが1件も無い場合はnull
				if (metaBundle != null) {
					// Bundle.getString returns null for a missing key or for a non-string entry,
					// so numeric or boolean meta-data reads as null here.
					value = metaBundle.getString(metaData.getText());
				}
			} catch (NameNotFoundException e) {
			}
		}
		return value;
	}

	/**
	 * 設定情報の保存(sharedpreferenceで保存する)
	 * @param context Android Context
	 * @param metaData 設定情報の識別子
	 * @param value 設定に記述する真偽値
	 */
	public static void putBoolean(Context context, MetaData metaData, boolean value) {
		SharedPreferences preferences = getPreferences(context);
		// commit writes synchronously and blocks until the preferences file is saved.
		preferences.edit().putBoolean(metaData.getText(), value).commit();
	}

	/**
	 * 設定情報の保存(sharedpreferenceで保存する)
	 * @param context Android Context
	 * @param metaData 設定情報の識別子
	 * @param value 設定に記述する文字列
	 */
	public static void putString(Context context, MetaData metaData, String value) {
		SharedPreferences preferences = getPreferences(context);
		preferences.edit().putString(metaData.getText(), value).commit();
	}
}
