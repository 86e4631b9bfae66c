/*
 * Gathers the parts of one statistics request and serializes them into a single UTF-8 JSON
 * payload. Callers set the optional game, log and location parts through the setters before
 * calling toBytes, and any part left null is left out. Device, SDK and account data are read fresh
 * inside toBytes on every call. The uid is looked up through ServiceInfo for the stored context,
 * so two calls on the same object can yield different bytes.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

import com.rallara.gameplatform.statistics.base.info.AccountInfo;
import com.rallara.gameplatform.statistics.base.info.GameInfo;
import com.rallara.gameplatform.statistics.base.info.LocationInfo;
import com.rallara.gameplatform.statistics.base.info.LogInfo;
import com.rallara.gameplatform.statistics.base.info.MobileInfo;
import com.rallara.gameplatform.statistics.base.info.SdkInfo;
import com.rallara.gameplatform.statistics.base.info.ServiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集一次请求的全部信息（游戏、日志、位置、设备、SDK、账号、uid），转换成请求的JSON
 */
public class DataCollection {
	/**
	 * Used both to look up the stored uid and to build MobileInfo on every serialization.
	 */
	private final Context mContext;
	private GameInfo mGameInfo;
	private LogInfo mLogInfo;
	private LocationInfo mLocationInfo;

	public DataCollection(Context context) {
		mContext = context;
	}

	public void setGameInfo(GameInfo gameInfo) {
		mGameInfo = gameInfo;
	}

	public void setLogInfo(LogInfo logInfo) {
		mLogInfo = logInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		mLocationInfo = locationInfo;
	}

	/**
	 * @param command 请求类型（active激活 / log日志）
	 */
	public byte[] toBytes(String command) {
		try {
			JSONObject root = new JSONObject();
			root.put("command", command);
			// The uid is read on each call, so whatever getUid returns at serialization time is
			// what gets sent.
			root.put("uid", ServiceInfo.getUid(mContext));
			// A null part leaves its key out rather than writing null. For example, when
			// setLogInfo was never called, the output has no logInfo key.
			if (mGameInfo != null) {
				root.put("gameInfo", new JSONObject()
						.put("appId", mGameInfo.getAppId())
						.put("appKey", mGameInfo.getAppKey())
						.put("companyId", mGameInfo.getCompanyId())
						.put("gameVersion", mGameInfo.getGameVersion())
						.put("channelId", mGameInfo.getChannelId()));
			}
			if (mLogInfo != null) {
				root.put("logInfo", new JSONObject()
						.put("logTime", mLogInfo.getLogTime())
						.put("eventId", mLogInfo.getEventId())
						.put("eventValue", mLogInfo.getEventValue()));
			}
			if (mLocationInfo != null) {
				root.put("locationInfo", new JSONObject()
						.put("gps", mLocationInfo.getGPS())
						.put("net", mLocationInfo.getNet()));
			}
			// MobileInfo is built anew on each call, so the device fields describe the device at
			// the moment of serialization.
			MobileInfo mobile = new MobileInfo(mContext);
			root.put("mobileInfo", new JSONObject()
					.put("brandName", mobile.getBrandName())
					.put("countryCode", mobile.getCountryCode())
					.put("dtn", mobile.getDtn())
					.put("dvid", mobile.getDvid())
					.put("imei", mobile.getIMEI())
					.put("imsi", mobile.getIMSI())
					.put("idfa", mobile.getIdfa())
					.put("idfv", mobile.getIdfv())
					.put("jailbreak", mobile.getJailbreak())
					.put("language", mobile.getLanguage())
					.put("macAddr", mobile.getMacAddr())
					.put("machine", mobile.getMachine())
					.put("os", mobile.getOS())
					.put("osVersion", mobile.getOSVersion())
					.put("osCode", mobile.getOsCode())
					.put("screenResolution", mobile.getScreenResolution())
					.put("serial", mobile.getSerial())
					.put("serviceProvider", mobile.getServiceProvider()));
			// SDK and account values come from static getters, so every DataCollection in the
			// process sends the same values.
			root.put("sdkInfo", new JSONObject()
					.put("test", SdkInfo.getTest())
					.put("sdkVersion", SdkInfo.getSDKVersion())
					.put("logVersion", SdkInfo.getLogVersion()));
			root.put("accountInfo", new JSONObject()
					.put("accountID", AccountInfo.getAccountID())
					.put("accountName", AccountInfo.getAccountName())
					.put("accountType", AccountInfo.getAccountType())
					.put("serverID", AccountInfo.getServerID())
					.put("roleID", AccountInfo.getRoleID())
					.put("roleName", AccountInfo.getRoleName())
					.put("level", AccountInfo.getLevel()));
			return root.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			// put throws JSONException only for a null key or a non-finite number. Both cases
			// become an unchecked IllegalStateException, so toBytes declares no checked exception.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
