/*
 * Collects device identifiers of several kinds: the telephony device ID, a stored random UUID, the
 * Android ID, the Wi-Fi MAC, a SHA digest of that MAC and the Google advertising ID. getId reads
 * the configured kind through MetaDataProxy, getIdAsRaw dispatches to the matching private getter,
 * and isHash decides whether the result passes through Crypto.encryptMd5. getAllId fills a
 * DeviceID with every kind at once. The advertising ID call and the MAC lookup can block, and the
 * MAC lookup can sleep for tens of seconds.
 */
package jp.telvadex.tracking.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import jp.telvadex.tracking.android.bland.Service;
import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.entity.DeviceID;

/**
 * 端末識別子を扱う場合のクラス.<br>
 * デバイス識別子をしようする場合に使用するクラス
 *
 */
public final class GrandDevice {

	/**
	 * デバイス識別子の種類
	 *
	 */
	public static enum DeviceId {
		/** すべて */
		all("All"),
		/** IMEI */
		imei("IMEI"),
		/** UUID */
		uuid("UUID"),
		/** Android ID */
		androidId("AndroidID"),
		/** MACアドレス */
		macAddress("MacAddress"),
		/** ODIN */
		odin("ODIN"),
		/**  広告識別子 */
		advertisingId("AdvertisingID");

		/**
		 * Label returned by getText. Each label equals its constant's name when case is ignored,
		 * so the case-insensitive lookup in getDeviceIdType accepts either spelling.
		 */
		private String text = null;

		private DeviceId(String name) {
			this.text = name;
		}

		/**
		 * 端末識別子を文字列に変換
		 * @return 端末識別子
		 */
		public String getText() {
			return this.text;
		}
	}

	/*
	 * コンストラクタ
	 */
	private GrandDevice() {
	}

	/**
	 * GoogleAdvertisingIDを取得する(Google Play Services Libraryを使用)<br/>
	 * 取得に失敗した場合はnull
	 * @param context context
	 * @return GoogleAdvertisingID
	 */
	private static String getAdvertisingId(Context context) {
		String advertisingId = null;
		// 広告識別子
		try {
			// Any exception here, such as Play services being unavailable, is logged and yields
			// null instead of propagating.
			advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context
					.getApplicationContext()).getId();
		} catch (Exception e) {
			Logger.error(Service.name.getText(),
					"AdvertisingIDの取得失敗.", e);
		}
		return advertisingId;
	}

	/**
	 * すべての識別子情報を取得<br/>
	 * ※Hash化されない識別子
	 * 
	 * @param context
	 *            Application Context
	 * @return DeviceID
	 */
	public static DeviceID getAllId(Context context) {
		return getAllId(context, false);
	}

	/**
	 * すべての識別子情報を取得
	 * 
	 * @param context
	 *            Application Context
	 * @param hash
	 *            md5にhash化するか
	 * @return DeviceID
	 */
	public static DeviceID getAllId(Context context, boolean hash) {
		// When hash is true, each value goes through Crypto.encryptMd5, which turns a null or
		// empty identifier into null instead of hashing it. getMacAddress runs twice per call,
		// once directly and once inside getOdin, so the Wi-Fi wait can happen twice.
		DeviceID deviceId = new DeviceID();
		if (hash) {
			deviceId.setImei(Crypto.encryptMd5(getImei(context)));
			deviceId.setUuid(Crypto.encryptMd5(getUuid(context)));
			deviceId.setMacAddress(Crypto.encryptMd5(getMacAddress(context)));
			deviceId.setAndroidId(Crypto.encryptMd5(getAndroidId(context)));
			deviceId.setOdin(Crypto.encryptMd5(getOdin(context)));
			deviceId.setAdvertisingId(Crypto.encryptMd5(getAdvertisingId(context)));
		} else {
			deviceId.setImei(getImei(context));
			deviceId.setUuid(getUuid(context));
			deviceId.setMacAddress(getMacAddress(context));
			deviceId.setAndroidId(getAndroidId(context));
			deviceId.setOdin(getOdin(context));
			deviceId.setAdvertisingId(getAdvertisingId(context));
		}
		return deviceId;
	}

	/**
	 * AndroidIDを取得する
	 * 
	 * @param context
	 *            Application Context
	 * @return AndroidID
	 */
	private static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 識別子の種類を設定ファイルより取得し、DeviceID型(ENUM)に変換して取得する<br>
	 * 
	 * @param context
	 *            Context
	 * @return 識別子の種類
	 */
	public static DeviceId getDeviceIdType(Context context) {
		// A null name, meaning the key is unset in both preferences and the manifest, falls back
		// to advertisingId, and so does any unrecognized name. For example, "IMEI" matches imei
		// ignoring case, while "serial" gives advertisingId.
		String idName = MetaDataProxy.getString(context, MetaData.deviceId);
		DeviceId deviceIdType = null;
		if (idName == null) {
			deviceIdType = DeviceId.advertisingId;
		} else {
			if (DeviceId.imei.name().equalsIgnoreCase(idName)) {
				deviceIdType = DeviceId.imei;
			} else if (DeviceId.uuid.name().equalsIgnoreCase(idName)) {
				deviceIdType = DeviceId.uuid;
			} else if (DeviceId.androidId.name().equalsIgnoreCase(idName)) {
				deviceIdType = DeviceId.androidId;
			} else if (DeviceId.macAddress.name().equalsIgnoreCase(idName)) {
				deviceIdType = DeviceId.macAddress;
			} else if (DeviceId.odin.name().equalsIgnoreCase(idName)) {
				deviceIdType = DeviceId.odin;
			} else if (DeviceId.advertisingId.name().equalsIgnoreCase(idName)) {
				deviceIdType = DeviceId.advertisingId;
			} else if (DeviceId.all.name().equalsIgnoreCase(idName)) {
				deviceIdType = DeviceId.all;
			} else {
				deviceIdType = DeviceId.advertisingId;
			}
		}
		return deviceIdType;
	}

	/**
	 * 設定情報で設定した識別子(hash設定が有効な場合はmd5化される)
	 * 
	 * @param context
	 *            Application Context
	 * @return 識別子
	 */
	public static String getId(Context context) {
		DeviceId deviceIdType = getDeviceIdType(context);
		return getId(context, deviceIdType);
	}

	/**
	 * 引数で指定した識別子(hash設定が有効な場合はmd5化される)
	 * 
	 * @param context
	 *            Application Context
	 * @param deviceId
	 *            識別子の種類
	 * @return 識別子
	 */
	public static String getId(Context context, DeviceId deviceId) {
		// isHash defaults to true, so unless the hash setting is explicitly false, the result is
		// an MD5 hex string, or null when the raw ID is null or empty.
		if (isHash(context)) {
			return Crypto.encryptMd5(getIdAsRaw(context, deviceId));
		} else {
			return getIdAsRaw(context, deviceId);
		}
	}

	/**
	 * hash化されていない識別子を取得
	 * @param context Application Context
	 * @param deviceId 識別子
	 * @return 実際の識別子
	 */
	public static String getIdAsRaw(Context context, DeviceId deviceId) {
		String id = null;
		// The all kind has no single value, so it resolves to the advertising ID. Any unmatched
		// value, including a null deviceId, also resolves to the advertising ID.
		if (DeviceId.imei.equals(deviceId)) {
			id = getImei(context);
		} else if (DeviceId.all.equals(deviceId)) {
			id = getAdvertisingId(context);
		} else if (DeviceId.uuid.equals(deviceId)) {
			id = getUuid(context);
		} else if (DeviceId.androidId.equals(deviceId)) {
			id = getAndroidId(context);
		} else if (DeviceId.macAddress.equals(deviceId)) {
			id = getMacAddress(context);
		} else if (DeviceId.odin.equals(deviceId)) {
			id = getOdin(context);
		} else if (DeviceId.advertisingId.equals(deviceId)) {
			id = getAdvertisingId(context);
		} else {
			id = getAdvertisingId(context);
		}
		return id;
	}

	/**
	 * デバイスIDの取得
	 * @param context
	 *            Application Context
	 * @return デバイスID(取得できない場合は"000000000000000")
	 */
	private static String getImei(Context context) {
		// A missing TelephonyManager, a null or empty ID, or a reported "0" all normalize to the
		// fifteen-zero string, so this method never returns null.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = null;
		if (telephonyManager != null) {
			id = telephonyManager.getDeviceId();
		}
		if ((id == null) || (id.length() == 0) || id.equals("000000000000000")
				|| id.equals("0")) {
			id = "000000000000000";
		}
		return id;
	}

	// Wifiの接続状況を変更する場合のmanifestに以下の設定が必要
	// android.permission.ACCESS_WIFI_STATE
	// android.permission.CHANGE_WIFI_STATE
	private static String getMacAddress(Context context) {
		String macAddress = null;
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			macAddress = wInfo.getMacAddress();
			// When the first read gives null, Wi-Fi is switched on if it is off, and the MAC is
			// then polled up to ten times with a two-second sleep after each read. If this method
			// turned Wi-Fi on, it waits ten more seconds and switches Wi-Fi back off. With Wi-Fi
			// initially off, the worst case is about 30 seconds of sleeping.
			if (macAddress == null) {
				// MACアドレスを再度取得
				boolean wifiEnabled = wifiManager.isWifiEnabled();
				if (!wifiEnabled) {
					// Wi-Fiをオン
					wifiManager.setWifiEnabled(true);
				}
				for (int i = 0; i < 10; i++) {
					if (macAddress != null) {
						break;
					}
					wInfo = wifiManager.getConnectionInfo();
					macAddress = wInfo.getMacAddress();
					Thread.sleep(2000);
				}
				if (!wifiEnabled) {
					Thread.sleep(10000);
					// 処理が終わったらWi-Fiをオフ
					wifiManager.setWifiEnabled(false);
				}
			}
		} catch (InterruptedException e) {
			// An interruption during any sleep makes the method return null.
			Logger.error(Service.name.getText(), "割り込みが発生しました", e);
			macAddress = null;
		}
		return macAddress;
	}

	/**
	 * ODINはMACアドレスから生成<br/>
	 * SHA1
	 * 
	 * @param context
	 *            Application Context
	 * @return ODIN
	 */
	private static String getOdin(Context context) {
		// The SHA hex digest of the MAC, or null when no MAC was obtained, because encryptSha
		// returns null for null input.
		return Crypto.encryptSha(getMacAddress(context));
	}

	/**
	 * UUIDを生成し、SharedPreferencesに保持する
	 * 
	 * @param context
	 *            Application Context
	 * @return UUID
	 */
	private static String getUuid(Context context) {
		SharedPreferences preferences = MetaDataProxy.getPreferences(context);
		// The first call stores a random UUID under the key "uuid" in the shared preferences file.
		// Later calls return that same value as long as the file keeps it.
		String uuid = preferences.getString(DeviceId.uuid.name(), null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString(DeviceId.uuid.name(), uuid).commit();
		}
		return uuid;
	}

	/**
	 * Hash化するか、しないかを判定<br/>
	 * 
	 * @param context
	 *            Application Context
	 * @return true:hash化する false:hash化しない
	 */
	public static boolean isHash(Context context) {
		// A preferences value overrides manifest meta-data, and when the key is absent from both,
		// the result is true.
		return MetaDataProxy.getBoolean(context, MetaData.hash, true);
	}

}
