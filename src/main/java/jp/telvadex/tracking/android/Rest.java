/*
 * Builds tracking requests for the track, event, course, order, status and non-click-install
 * functions and sends them as blocking HTTP GET calls. Each public method picks a Function and an
 * EventType. createSocketReference or createBrowserReference then appends the function name to the
 * matching base URL. createReference gathers access code, device, locale, app and caller values
 * into a separate query string, encrypts it, and attaches the result as the single "xa" parameter.
 * send checks the stored packet status and the device clock before sendRequest performs the
 * request and returns the body text. The only instance state is the Context; persistent flags live
 * in the preferences returned by MetaDataProxy.
 */
package jp.telvadex.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.telvadex.tracking.android.code.EventType;
import jp.telvadex.tracking.android.code.Function;
import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.code.PacketStatus;
import jp.telvadex.tracking.android.entity.GrandOrderDetail;
import jp.telvadex.tracking.android.utils.BooleanSupport;
import jp.telvadex.tracking.android.utils.Crypto;
import jp.telvadex.tracking.android.utils.Encoder;
import jp.telvadex.tracking.android.utils.GrandDevice;
import jp.telvadex.tracking.android.utils.Logger;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

/**
 * GETメソッドのパラメータをURLに付けて送信する
 */
public class Rest {

	/**
	 * 送信を許可する年の閾値(端末時刻がこれ以前なら送信しない)
	 */
	private static final int THRESHOLD_SENDING_DATA = 2010;

	/**
	 * Timeouts are in milliseconds: 1.5 s to connect and 3 s for each read. A slow server
	 * therefore surfaces as an exception from sendRequest rather than a long hang.
	 */
	private static final int CONNECTION_TIMEOUT = 1500;
	private static final int DATA_GETTING_TIMEOUT = 3 * 1000;

	/**
	 * 暗号化されたURLパラメータ
	 */
	public static final String PARAM_AES = "xa";

	/**
	 * Appended last to the encrypted parameters with a random value from 0 to 999, so the
	 * plaintext differs between otherwise identical calls.
	 */
	public static final String PARAM_RANDOM = "rmd";

	/**
	 * Keys below go into the encrypted query string, not the visible URL.
	 */
	private static final String PARAM_ACCESS_CODE = "accessCode";
	private static final String PARAM_EVENT_TYPE = "eventType";
	private static final String PARAM_EVENT_CODE = "eventCode";
	private static final String PARAM_TOTAL = "total";
	private static final String PARAM_MIN_ORDER_DETAIL = "od";
	private static final String PARAM_UNIQUE_DEVICE_ID = "udid";
	/**
	 * "android"固定
	 */
	private static final String PARAM_DEVICE_TYPE = "deviceType";
	/**
	 * Build.MODELより
	 */
	private static final String PARAM_DEVICE_NAME = "deviceName";
	/**
	 * Build.VERSION.RELEASEより
	 */
	private static final String PARAM_OS_VERSION = "osVersion";
	private static final String PARAM_COUNTRY_CODE = "countryCode";
	private static final String PARAM_LANGUAGE_CODE = "languageCode";

	/**
	 * App Version
	 */
	private static final String PARAM_APP_VERSION = "appVersion";

	private static final String PARAM_MEMBER_ID = "memberId";

	private static final String PARAM_SDK_VERSION = "sdkVersion";

	private static final String PARAM_DEVICE_ID_UUID = "uuid";
	private static final String PARAM_DEVICE_ID_IMEI = "imei";
	private static final String PARAM_DEVICE_ID_ANDROID_ID = "androidId";
	private static final String PARAM_DEVICE_ID_MAC_ADDRESS = "macAddress";
	private static final String PARAM_DEVICE_ID_ODIN = "odin";
	private static final String PARAM_DEVICE_ID_ADVERTISING_ID = "advertisingId";
	/**
	 * ハッシュ化判別
	 */
	private static final String PARAM_UDID_HASH = "udidHash";
	private static final String PARAM_UDID_TYPE = "udidType";

	/**
	 * Sent as sdkVersion in every encrypted payload.
	 */
	private static final String PARAM_SDK_VERSION_VALUE = "4.21.1";

	private static final String PARAM_PUBLISHER_KEY = "publisherKey";

	public static final String APP_VERSION = "appVersion";
	/**
	 * Used for metadata, preferences, package info and device ids; the constructor stores it as
	 * given.
	 */
	private Context context = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public Rest(Context context) {
		this.context = context;
	}

	/**
	 * In economy mode only the first call ever sends. The flag is committed before send runs, so
	 * later calls return null even if this send threw or was skipped by send's clock or status
	 * check. Outside economy mode every call sends. The result is the response body, or null when
	 * skipped.
	 */
	public final String track() {
		// 省エネモードと判断
		if (MetaDataProxy.getBoolean(context, MetaData.EconomyMode, false)) {
			SharedPreferences preferences = MetaDataProxy.getPreferences(context);
			// すでにtrack要求実行済み
			if (preferences.getBoolean(TRACK_FLG, false)) {
				return null;
			}
			// 初回のtrack要求
			else {
				// 要求フラグを保存(2度目Track防止)
				preferences.edit().putBoolean(TRACK_FLG, true).commit();

				// The referrer map may be null, in which case only the standard parameters are
				// sent.
				return send(createSocketReference(Function.track, EventType.start, this.getReferrerMap()));
			}
		}
		// 省エネモードではない
		else {
			return send(createSocketReference(Function.track, EventType.start, this.getReferrerMap()));
		}
	}

	/**
	 * Preferences key marking that track has already sent in economy mode.
	 */
	protected static final String TRACK_FLG = "SendTrack";

	/**
	 * イベント発生計測
	 * 
	 * @param eventCode
	 * @param memberId
	 * @return
	 */
	public final String event(String eventCode, String memberId) {
		// No extra parameters are sent; eventCode and memberId go into the encrypted payload, and
		// null values are passed to Encoder as they are.
		return send(createSocketReference(Function.event, EventType.custom, eventCode, memberId, null));
	}

	/**
	 * The three course methods differ only in the EventType they send.
	 */
	public final String addCourse(String eventCode, String memberId) {
		return send(createSocketReference(Function.course, EventType.courseAdd, eventCode, memberId, null));
	}

	public final String removeCourse(String eventCode, String memberId) {
		return send(createSocketReference(Function.course, EventType.courseRemove, eventCode, memberId, null));
	}

	public final String changeCourse(String eventCode, String memberId) {
		return send(createSocketReference(Function.course, EventType.courseChange, eventCode, memberId, null));
	}

	/**
	 * 注文発生計測
	 * 
	 * @param eventCode
	 * @param memberId
	 * @return
	 */
	public final String order(String eventCode, int total, String memberId, GrandOrderDetail orderDetail) {
		// orderDetail must not be null, because getOrderMap calls getParameterValue on it; total
		// and the detail value are added as extra parameters.
		return send(createSocketReference(Function.order, EventType.itemOrder, eventCode, memberId, getOrderMap(total, orderDetail)));
	}

	public final String getAppStatus() {

		// Builds a bare URL with no encrypted payload, but it still goes through send's
		// packet-status and clock check.
		return send(new Reference(Reference.SOCKET_URL + Function.status));
	}

	/**
	 * Both public overloads pass null for eventCode and memberId, so only the map adds caller
	 * data.
	 */
	public final Reference createBrowserReference(Function function, EventType eventType, Map<String, String> map) {
		return createBrowserReference(function, eventType, null, null, map);
	}

	public final Reference createSocketReference(Function function, EventType eventType, Map<String, String> map) {
		return createSocketReference(function, eventType, null, null, map);
	}

	private Map<String, String> getReferrerMap() {

		SharedPreferences preferences = MetaDataProxy.getPreferences(context);
		String referrerStr = null;
		// Returns null when no referrer is stored or it is empty. For example, a stored "abc"
		// yields publisherKey mapped to Encoder.encode("referrer=abc").
		if ((referrerStr = preferences.getString("Referrer", "")) == null || referrerStr.length() == 0) {
			return null;
		}
		// The value is passed through Encoder here. createReference adds extra parameters without
		// encoding them again, so map values must already be encoded by the caller.
		return getTrackParameterMap(PARAM_PUBLISHER_KEY, "referrer=" + preferences.getString("Referrer", ""));
	}

	private Map<String, String> getTrackParameterMap(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		// Only place in this class where extra map values are encoded before reaching
		// createReference.
		map.put(key, Encoder.encode(value));
		return map;
	}

	private Map<String, String> getOrderMap(int total, GrandOrderDetail orderDetail) {
		Map<String, String> map = new HashMap<String, String>();

		// The total is written as plain decimal, e.g. 1500 becomes "1500"; the detail value is
		// added as returned, without Encoder.
		map.put(PARAM_TOTAL, String.valueOf(total));
		map.put(PARAM_MIN_ORDER_DETAIL, orderDetail.getParameterValue());
		return map;
	}

	private Reference createBrowserReference(Function function, EventType eventType, String eventCode, String memberId, Map<String, String> parameters) {
		// The URL is the browser base plus the enum constant name, e.g. BROWSER_URL + "virgin".
		Reference reference = new Reference(Reference.BROWSER_URL + function.name());
		return createReference(reference, function, eventType, eventCode, memberId, parameters);
	}

	private Reference createSocketReference(Function function, EventType eventType, String eventCode, String memberId, Map<String, String> parameters) {
		// The URL is the socket base plus the enum constant name, e.g. SOCKET_URL + "track".
		Reference reference = new Reference(Reference.SOCKET_URL + function.name());
		return createReference(reference, function, eventType, eventCode, memberId, parameters);
	}

	/**
	 * Standard parameters are added first, then the device-id block, the hash flag, the caller's
	 * extra parameters, and finally the random value. The whole query string is then encrypted
	 * into one parameter. Only NameNotFoundException is caught here; anything else thrown by the
	 * helpers propagates to the caller.
	 */
	private Reference createReference(final Reference reference, Function function, EventType eventType, String eventCode, String memberId,
			Map<String, String> parameters) {

		try {
			// AES暗号化部

			Reference aesParam = new Reference();
			// The same access code is also sent in clear as the "auth" header by sendRequest.
			aesParam.addQueryParameter(PARAM_ACCESS_CODE, Encoder.encode(MetaDataProxy.getString(context, MetaData.AccessCode)));
			aesParam.addQueryParameter(PARAM_EVENT_TYPE, Encoder.encode(eventType.name()));
			aesParam.addQueryParameter(PARAM_EVENT_CODE, Encoder.encode(eventCode));
			aesParam.addQueryParameter(PARAM_UNIQUE_DEVICE_ID, Encoder.encode(Reference.getDeviceId(context)));
			aesParam.addQueryParameter(PARAM_DEVICE_NAME, Encoder.encode(Build.MODEL));
			aesParam.addQueryParameter(PARAM_DEVICE_TYPE, Encoder.encode("android"));
			aesParam.addQueryParameter(PARAM_OS_VERSION, Encoder.encode(Build.VERSION.RELEASE));
			aesParam.addQueryParameter(PARAM_COUNTRY_CODE, Encoder.encode(Locale.getDefault().getCountry()));
			aesParam.addQueryParameter(PARAM_LANGUAGE_CODE, Encoder.encode(Locale.getDefault().getLanguage()));
			PackageManager pm = context.getPackageManager();
			// Reads this app's own package; if lookup fails, the catch below turns it into an
			// unchecked exception.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			aesParam.addQueryParameter(PARAM_APP_VERSION, Encoder.encode(pi.versionName));

			aesParam.addQueryParameter(PARAM_MEMBER_ID, Encoder.encode(memberId));

			// バージョン
			aesParam.addQueryParameter(PARAM_SDK_VERSION, Encoder.encode(PARAM_SDK_VERSION_VALUE));
			// ID種別指定
			GrandDevice.DeviceId deviceIdType = GrandDevice.getDeviceIdType(context);
			// Each specific id type reports its own text as udidType. The "all" type reports the
			// advertisingId text and sends every individual id under its own key. Any other value,
			// including null, falls to the final branch. For every type except "all", the
			// advertising id is then appended once under advertisingId.
			if (GrandDevice.DeviceId.imei.equals(deviceIdType)) {
				aesParam.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(GrandDevice.DeviceId.imei.getText()));
			} else if (GrandDevice.DeviceId.uuid.equals(deviceIdType)) {
				aesParam.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(GrandDevice.DeviceId.uuid.getText()));
			} else if (GrandDevice.DeviceId.androidId.equals(deviceIdType)) {
				aesParam.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(GrandDevice.DeviceId.androidId.getText()));
			} else if (GrandDevice.DeviceId.macAddress.equals(deviceIdType)) {
				aesParam.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(GrandDevice.DeviceId.macAddress.getText()));
			} else if (GrandDevice.DeviceId.odin.equals(deviceIdType)) {
				aesParam.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(GrandDevice.DeviceId.odin.getText()));
			} else if (GrandDevice.DeviceId.advertisingId.equals(deviceIdType)) {
				aesParam.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(GrandDevice.DeviceId.advertisingId.getText()));
			} else if (GrandDevice.DeviceId.all.equals(deviceIdType)) {
				// In "all" mode udidType still names advertisingId, while the six ids follow under
				// separate keys.
				aesParam.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(GrandDevice.DeviceId.advertisingId.getText()));
				aesParam.addQueryParameter(PARAM_DEVICE_ID_IMEI, Encoder.encode(GrandDevice.getId(context, GrandDevice.DeviceId.imei)));
				aesParam.addQueryParameter(PARAM_DEVICE_ID_UUID, Encoder.encode(GrandDevice.getId(context, GrandDevice.DeviceId.uuid)));
				aesParam.addQueryParameter(PARAM_DEVICE_ID_ANDROID_ID, Encoder.encode(GrandDevice.getId(context, GrandDevice.DeviceId.androidId)));
				aesParam.addQueryParameter(PARAM_DEVICE_ID_MAC_ADDRESS,
						Encoder.encode(GrandDevice.getId(context, GrandDevice.DeviceId.macAddress)));
				aesParam.addQueryParameter(PARAM_DEVICE_ID_ODIN, Encoder.encode(GrandDevice.getId(context, GrandDevice.DeviceId.odin)));
				aesParam.addQueryParameter(PARAM_DEVICE_ID_ADVERTISING_ID,
						Encoder.encode(GrandDevice.getId(context, GrandDevice.DeviceId.advertisingId)));
			} else {
				// Unlike the other branches, this value is added as is, without Encoder.
				aesParam.addQueryParameter(PARAM_UDID_TYPE, GrandDevice.DeviceId.advertisingId.getText());
			}

			// 特殊指定のDeviceId以外共通ID付加
			if (!GrandDevice.DeviceId.all.equals(deviceIdType)) {
				// AdvertisingIdを付加
				aesParam.addQueryParameter(PARAM_DEVICE_ID_ADVERTISING_ID,
						Encoder.encode(GrandDevice.getId(context, GrandDevice.DeviceId.advertisingId)));
			}

			// ハッシュ化判別
			aesParam.addQueryParameter(PARAM_UDID_HASH, Encoder.encode(BooleanSupport.toStringOnOff(GrandDevice.isHash(context))));

			// リクエスト送信先に応じて付加パラメータを追加
			if (parameters != null) {
				for (Map.Entry<String, String> parameter : parameters.entrySet()) {
					// Extra values are added as given, so callers must encode them beforehand, as
					// getTrackParameterMap does.
					aesParam.addQueryParameter(parameter.getKey(), parameter.getValue());
				}
			}

			// フェイクパラメータ
			aesParam.addQueryParameter(PARAM_RANDOM, String.valueOf(new Random().nextInt(1000)));

			// The assembled query string is AES-encrypted and Base64-encoded, then URL-encoded so
			// that Base64 characters survive inside the "xa" value.
			reference.addQueryParameter(PARAM_AES, Encoder.encode(Crypto.encryptAesWithBase64(aesParam.getQueryString())));
		} catch (PackageManager.NameNotFoundException e) {
			// The message replaces the original exception, which is not attached as the cause.
			throw new RuntimeException("アプリのバージョン取得に失敗しました");
		}

		return reference;
	}

	/**
	 * Returns null without sending when the stored packet status is "stop" or the device year is
	 * not after 2010. A missing status defaults to active. For example, a clock reset to 2010 or
	 * earlier skips the request, because the comparison is strictly greater.
	 */
	public final String send(final Reference reference) {
		final SharedPreferences preferences = MetaDataProxy.getPreferences(context);

		Time time = new Time();
		time.setToNow();

		String packetStatus = preferences.getString(PACKET_STATUS, PacketStatus.active.name());
		if (PacketStatus.stop.name().equals(packetStatus) == false && time.year > THRESHOLD_SENDING_DATA) {
			return sendRequest(reference);
		} else {
			return null;
		}
	}

	/**
	 * The uuids map becomes the extra encrypted parameters, with no event code or member id, and
	 * the URL is logged before sending.
	 */
	public final String nonclickInstall(Map<String, String> uuids) {
		Reference reference = createSocketReference(Function.nci, EventType.start, null, null, uuids);
		Logger.info("NonclickInstallUrl Url : ", reference.getUrl());
		return send(reference);
	}

	/**
	 * Preferences key whose value send compares with PacketStatus.stop.
	 */
	public static final String PACKET_STATUS = "packetStatus";

	/**
	 * Sets both timeouts, adds the access code as an "auth" header, reads the whole body line by
	 * line, and returns it. Every failure is rethrown as a RuntimeException with the cause
	 * attached. This includes malformed URLs, timeouts and the IOException that HttpURLConnection
	 * raises from getInputStream for error statuses.
	 */
	private String sendRequest(Reference reference) {

		// 送信URL出力
		Logger.debug("Request URL", reference.getUrl());

		BufferedReader reader = null;
		InputStreamReader streamReader = null;
		try {
			URL url = new URL(reference.getUrl());

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(DATA_GETTING_TIMEOUT);

			conn.setRequestProperty("auth", MetaDataProxy.getString(context, MetaData.AccessCode));

			// レスポンスメッセージ取得後に接続
			conn.getResponseMessage();
			// getResponseMessage has already sent the request, so this call finds the connection
			// open.
			conn.connect();

			streamReader = new InputStreamReader(conn.getInputStream());

			reader = new BufferedReader(streamReader);

			StringBuilder builder = new StringBuilder();
			String temp = null;
			while ((temp = reader.readLine()) != null) {
				// Each line gets a trailing newline, so a body "ok" is returned as "ok\n", and an
				// empty body gives "".
				builder.append(temp + "\n");
			}
			String response = builder.toString();

			// 情報出力
			Logger.debug("Http Status Code", String.valueOf(conn.getResponseCode()));
			Logger.debug("Http Response Size", String.valueOf(response.length()));
			Logger.verbose("Http Response Body", response);

			return response;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Close failures are only logged, so they never replace the returned body or the
			// exception being thrown.
			try {
				if (reader != null) {
					reader.close();
				}
				if (streamReader != null) {
					streamReader.close();
				}
			} catch (IOException e) {
				Logger.error("Stream Close", "Fail", e);
			}
		}
	}

}
