/*
 * Fetches the app's remote settings through Rest and reads three fields from the returned XML: the
 * browser status, the not-open-browser version and the packet status. The packet status is saved
 * in shared preferences. generate builds and fills a new instance and then calls save. save also
 * resets the stored packet status to active whenever the installed version code differs from the
 * stored one. If parsing or saving throws, fixed defaults are set and saved instead.
 */
package jp.telvadex.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;

import jp.telvadex.tracking.android.bland.Service;
import jp.telvadex.tracking.android.code.BrowserStatus;
import jp.telvadex.tracking.android.code.PacketStatus;
import jp.telvadex.tracking.android.utils.Logger;
import jp.telvadex.tracking.android.utils.MetaDataProxy;
import jp.telvadex.tracking.android.utils.XmlSupport;

/**
 * アプリケーション。
 */
public class Application implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ブラウザステータス。 */
	private BrowserStatus browserStatus = null;

	/** ブラウザを開かないバージョン。 */
	private String notOpenBrowserVersion = null;

	/** パケットステータス。 */
	private PacketStatus packetStatus = null;

	/**
	 * アプリケーションのインスタンスを作成する。
	 * 
	 * @param context コンテキスト
	 * @return アプリケーションのクラス
	 */
	public static final Application generate(final Context context) {

		final SharedPreferences preferences = MetaDataProxy.getPreferences(context);

		final Rest rest = new Rest(context);
		final Application app = new Application();

		BrowserStatus bs = null;
		String notOpenBrowserVersion = null;
		PacketStatus ps = null;

		// Fetched outside the try, so an exception from the request itself reaches the caller
		// instead of falling back to the defaults.
		final String appStatus = rest.getAppStatus();
		try {

			// valueOf throws for null or for a name the enum lacks, so a missing or unknown field
			// sends control to the defaults below.
			bs = BrowserStatus.valueOf(XmlSupport.parse(appStatus, "browserStatus"));
			notOpenBrowserVersion = XmlSupport.parse(appStatus, "notOpenBrowserVersion");
			// Parsed only so that an invalid value also triggers the defaults; the next statement
			// replaces it with the stored value, or with active if none is saved.
			ps = PacketStatus.valueOf(XmlSupport.parse(appStatus, "packetStatus"));
			// パケットステータスは保存済みの値を優先する。
			ps = PacketStatus.valueOf(preferences.getString("packetStatus", PacketStatus.active.name()));

			// 正常に通信を終えた場合、記録を取得結果で上書きする。
			app.setBrowserStatus(bs);
			app.setNotOpenBrowserVersion(notOpenBrowserVersion);
			app.setPacketStatus(ps);
			// If save resets the stored status after an update, this instance still holds the
			// value set above.
			app.save(context);

		} catch (final Exception ex) {
			// データが取得できなかった場合は、既定値を利用する。
			Logger.warn(
					Service.name.getText(),
					"アプリケーションの通信設定取得に失敗しました。");

			// The not-open-browser version stays null on this path.
			bs = BrowserStatus.inactive;
			ps = PacketStatus.active;

			app.setBrowserStatus(bs);
			app.setPacketStatus(ps);
			app.save(context);
		}

		return app;
	}

	/**
	 * アプリケーション情報を保存する。
	 * 
	 * @param context コンテキスト
	 */
	private void save(final Context context) {
		final SharedPreferences preferences = MetaDataProxy.getPreferences(context);

		// 通信制御を保存する。
		preferences.edit()
				.putString("packetStatus", this.getPacketStatus().name())
				.commit();

		try {
			final PackageManager packageManager = context.getPackageManager();
			final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			final int currentVersion = packageInfo.versionCode;
			// The default 0 makes a first run count as a change. Example: stored 0 and installed
			// 12, so 12 is stored and the packet status written above becomes active.
			final int storedVersion = preferences.getInt("appVersion", 0);

			if (currentVersion != storedVersion) {
				preferences.edit().putInt("appVersion", currentVersion).commit();

				// アップデートを確認したら一旦デフォルトに戻す。
				preferences.edit()
						.putString("packetStatus", PacketStatus.active.name())
						.commit();
			}

		} catch (final PackageManager.NameNotFoundException ex) {
			Logger.error(
					Service.name.getText(),
					"メタデータにアプリバージョン情報が存在しません。",
					ex);
		}
	}

	/**
	 * ブラウザステータスを取得する。
	 * 
	 * @return ブラウザステータス
	 */
	public final BrowserStatus getBrowserStatus() {
		return this.browserStatus;
	}

	/**
	 * ブラウザを開かないバージョンを取得する。
	 * @return ブラウザを開かないバージョン
	 */
	public final String getNotOpenBrowserVersion() {
		return this.notOpenBrowserVersion;
	}

	/**
	 * パケットステータスを取得する。
	 * 
	 * @return パケットステータス
	 */
	public final PacketStatus getPacketStatus() {
		return this.packetStatus;
	}

	/**
	 * ブラウザステータスを設定する。
	 * 
	 * @param status ブラウザステータス
	 */
	public final void setBrowserStatus(final String status) {
		// Null or empty input keeps the previous value; any other string must name a constant or
		// valueOf throws.
		if (null == status || status.equals("")) {
			return;
		}

		this.browserStatus = BrowserStatus.valueOf(status);
	}

	/**
	 * ブラウザステータスを設定する。
	 * 
	 * @param status ブラウザステータス
	 */
	public final void setBrowserStatus(final BrowserStatus status) {
		this.browserStatus = status;
	}

	/**
	 * ブラウザを開かないバージョンを設定する。
	 * 
	 * @param version ブラウザを開かないバージョン
	 */
	public final void setNotOpenBrowserVersion(final String version) {
		this.notOpenBrowserVersion = version;
	}

	/**
	 * パケットステータスを設定する。
	 * 
	 * @param status パケットステータス
	 */
	public final void setPacketStatus(final String status) {
		// Same rule as the string browser-status setter.
		if (null == status || status.equals("")) {
			return;
		}

		this.packetStatus = PacketStatus.valueOf(status);
	}

	/**
	 * パケットステータスを設定する。
	 * 
	 * @param status パケットステータス
	 */
	public final void setPacketStatus(final PacketStatus status) {
		this.packetStatus = status;
	}
}
