/*
 * Checks CommonUtil's helpers and two small neighbours under Robolectric: the #-separated string
 * codec for Bundles and Properties, manifest meta-data and ids, naming of the active network,
 * device identifiers built from the Wi-Fi MAC and the IMEI, PreferenceHelper's int and boolean
 * storage, and that BaseSplashActivity calls startGameActivity once created. Each test gets a
 * freshly set-up activity. Network and phone state are shaped through Robolectric shadows before
 * each call, and expected hashes are computed independently with the local md5 helper.
 */
package com.kx.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void bundleCodecRoundTrips() {
		// Tokens are read as key/value pairs; the trailing "dangling" has no value and is dropped,
		// so "a#1#b#2#dangling" yields two entries.
		Bundle bundle = CommonUtil.strings2Bundle("a#1#b#2#dangling");
		assertEquals(2, bundle.size());
		assertEquals("1", bundle.getString("a"));
		assertEquals("2", bundle.getString("b"));
		// Encoding a Bundle and decoding the result must give an equal Bundle, compared through
		// toString.
		assertEquals(bundle.toString(), CommonUtil.strings2Bundle(CommonUtil.bundle2strings(bundle)).toString());
		// A key with no value after it stores nothing, leaving the Bundle empty.
		assertTrue(CommonUtil.strings2Bundle("a#").isEmpty());
		assertEquals("2", CommonUtil.strings2Propties("a#1#b#2").getProperty("b"));
		// A key missing from the Bundle falls back to the given default.
		assertEquals("7", CommonUtil.getValueWithDefaultValue(new Bundle(), "x", "7"));
	}

	@Test
	public void metaDataAndGameId() {
		assertEquals("gameid_1", CommonUtil.getMetaData(activity, "renrengameskit_gameid"));
		assertEquals("null", CommonUtil.getMetaData(activity, "absent_key"));
		assertEquals("1", CommonUtil.getGameID(activity));
		assertEquals("com.kx.sgqyz.en.google3", CommonUtil.getAppID(activity));
	}

	/**
	 * Installs a connected active network of the given type and subtype on the ConnectivityManager
	 * shadow, then asks CommonUtil to name it.
	 */
	private String connectInfo(int type, int subType) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType,
				true, NetworkInfo.State.CONNECTED));
		return CommonUtil.getConnectInfo(activity);
	}

	@Test
	public void connectInfoNamesTheNetwork() {
		// Wi-Fi is named by type alone; for mobile the subtype decides: LTE gives 4G, HSPA 3G,
		// EDGE 2G; a null context gives the string "null".
		assertEquals("wifi", connectInfo(ConnectivityManager.TYPE_WIFI, 0));
		assertEquals("4G", connectInfo(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
		assertEquals("3G", connectInfo(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
		assertEquals("2G", connectInfo(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
		assertEquals("null", CommonUtil.getConnectInfo(null));
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes, two digits per byte, so the 16-byte digest becomes 32
	 * characters.
	 */
	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	@Test
	public void deviceIdIsTheMacsMd5() throws Exception {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// The device id must equal the MD5 of whatever MAC the shadow Wi-Fi reports.
		assertEquals(md5(wifi.getConnectionInfo().getMacAddress()), CommonUtil.getDeviceID(activity));
	}

	@Test
	public void imeiNeedsPhoneStatePermission() throws Exception {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		// Without READ_PHONE_STATE, or with a null context, getIMEI gives "null" even though the
		// shadow has a device id.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("null", CommonUtil.getIMEI(activity));
		assertEquals("null", CommonUtil.getIMEI(null));

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("356938035643809", CommonUtil.getIMEI(activity));
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// With the permission granted, the UUID is the MD5 of serial, IMEI and MAC joined by
		// underscores, in that order.
		String expected = md5(CommonUtil.getSerialNumber() + "_356938035643809_" + wifi.getConnectionInfo().getMacAddress());
		assertEquals(expected, CommonUtil.getUUID(activity));
	}

	@Test
	public void preferencesKeepIntAndBoolean() {
		// Unset keys fall back: the int to the passed default 5, the boolean to false; after
		// writing, 2 and true come back.
		assertEquals(5, PreferenceHelper.getIntValue(activity, PreferenceHelper.ORIENTATION, 5));
		assertTrue(!PreferenceHelper.getValue(activity, PreferenceHelper.DEBUG));
		PreferenceHelper.setIntValue(activity, PreferenceHelper.ORIENTATION, 2);
		PreferenceHelper.setValue(activity, PreferenceHelper.DEBUG, true);
		assertEquals(2, PreferenceHelper.getIntValue(activity, PreferenceHelper.ORIENTATION, 5));
		assertTrue(PreferenceHelper.getValue(activity, PreferenceHelper.DEBUG));
	}

	/**
	 * A minimal splash that only records that startGameActivity ran.
	 */
	public static class GameSplash extends BaseSplashActivity {
		boolean started;

		@Override
		public void startGameActivity() {
			started = true;
		}
	}

	@Test
	public void splashCallsStartGameActivity() {
		// create() alone, without start or resume, is enough for the splash to call
		// startGameActivity.
		assertTrue(Robolectric.buildActivity(GameSplash.class).create().get().started);
	}
}
