/*
 * Holds the shared state and helpers for install and retention reporting. conversionTrack is the
 * entry point: it stores the application context, which every preference helper reads, and then
 * starts a RetentionTask. Persisted values live in the default SharedPreferences: the first-run
 * time, the last reported date (formatted at GMT+08:00), the retent mode and the raw install info.
 * The static fields requesting, retentionDays and resultHandler are shared with RetentionTask,
 * InstallFetchTask and ResultHandler.
 */
package com.mobvista;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.util.setup.SdkInitializer;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Tracker {
    private static String TAG = "com.mobista.Tracker";
    /**
     * Message code that InstallFetchTask sends and ResultHandler checks for.
     */
    public static final int INSTALL_SUCCESS = 1;
    
    /**
     * True while an install or retention request is in flight.
     */
    static boolean requesting;

    static Context appContext;
    /**
     * Number of days after the first-run time during which retention may be reported; it is
     * reloaded from the saved config before each check.
     */
    static int retentionDays = 0;

    static String firstTimeKey = "firstime";
    static String dateKey = "date";
    static String retentKey = "retent";

    /**
     * Created when Tracker is first loaded, so it binds to that thread's Looper; the first use of
     * Tracker must happen on a thread that has one, such as the main thread.
     */
    static Handler resultHandler = new ResultHandler();
    
    private static String getPref(String key, String defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		return preferences.getString(key, defaultValue);
	}

	
	/**
	 * Handles only String, Long and Integer values; any other type commits an unchanged editor.
	 * commit writes synchronously.
	 */
	private static void putPref(String key, Object value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editor = preferences.edit();
		if (value instanceof String) {
			editor.putString(key, value.toString());
		}else if (value instanceof Long) {
			editor.putLong(key, (Long)value);
			
		}else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		}
		editor.commit();
	}

    static void saveFirstTimeIfAbsent() {
        // Keeps the earliest first-run time: a stored positive value is never overwritten.
        if (getFirstTime() <= 0L) {
            putPref(firstTimeKey, System.currentTimeMillis());
        }
    }

    static void saveRetent(int retent) {
        putPref(retentKey, retent);
    }

    /**
     * Writes today's date only when it differs from the stored one; the context argument is
     * unused, because preferences come from appContext.
     */
    static void saveTodayDate(Context context) {
        String date = getPref(dateKey, null);
        String today = todayDate();
        if (!today.equals(date)) {
            putPref(dateKey, today);
        }
    }

    static void saveInstallInfo(String installInfo) {
        putPref("install_info", installInfo);
    }

    /**
     * Builds the signed query string shared by install and retention requests. The OS version is
     * cut to three characters (4.4.2 becomes 4.4) and the model is URL-encoded. The IP is read
     * only while Wi-Fi is enabled, otherwise it is an empty string.
     */
    static String buildQueryParams(Context context, String mobvista_campuuid) {

        String mobvista_os = Build.VERSION.RELEASE;
        String mobvista_device = urlEncode(Build.MODEL);
        if (mobvista_os.length() > 3) {
            mobvista_os = mobvista_os.substring(0, 3);
        }

        try {
        	
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String ip = "";
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ip_number = wifiInfo.getIpAddress();
                // getIpAddress packs the address with the first octet in the lowest byte, so
                // 0x0100A8C0 gives 192.168.0.1.
                ip = (ip_number & 0xFF) + "." + ((ip_number >> 8) & 0xFF) + "." + ((ip_number >> 16) & 0xFF) + "."
                        + (ip_number >> 24 & 0xFF);
            }
            String android_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id == null || android_id.length() == 0) {
                android_id = "";
            }

            String mobvista_phoneid = "";
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                mobvista_phoneid = tManager.getDeviceId();
            } catch (SecurityException e) {
                // Without READ_PHONE_STATE the phone id stays empty.
            }

            String macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                    .getMacAddress();
            String mobvista_mac = "";
            if (macAddress != null) {
                // Colons are removed and letters lowered, so AA:BB:CC:11:22:33 becomes
                // aabbcc112233.
                macAddress = macAddress.replaceAll(":", "");
                mobvista_mac = macAddress.toLowerCase();
            }

            String mobvista_res = "";
            if (context instanceof Activity) {
            	Activity activity = (Activity)context;
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                mobvista_res = dm.widthPixels + "x" + dm.heightPixels;
            }

            long time = System.currentTimeMillis();
            String strTime = time + "";
            // Keeps the first ten digits of the millisecond time, which for current clocks is the
            // time in seconds; 1700000000123 becomes 1700000000.
            strTime = strTime.substring(0, 10);

            String args = "mobvista_pl=%s&mobvista_campuuid=%s&mobvista_ip=%s&mobvista_devid=%s&mobvista_phoneid=%s&mobvista_mac=%s&mobvista_os=%s&mobvista_device=%s&mobvista_type=sdk&time=%s&sign=%s";

            String platform = "android";
            // The sign is the MD5 hex of the campaign id, an underscore and the seconds string.
            args = String
                    .format(args, platform, mobvista_campuuid, ip, android_id, mobvista_phoneid, mobvista_mac,
                            mobvista_os, mobvista_device, strTime, md5(mobvista_campuuid + "_" + strTime));
            return args;

        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "" + exception.getMessage());
        }
        return "mobvista_pl=%s&mobvista_campuuid=%s&mobvista_ip=%s&mobvista_devid=%s&mobvista_phoneid=%s&mobvista_mac=%s&mobvista_os=%s&mobvista_device=%s&mobvista_type=sdk&time=%s&sign=%s";
    }



    /**
     * Falls back to the input unchanged if encoding throws.
     */
    private static String urlEncode(String str) {
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

    // Retention is reported at most once a day and only while the days since the first install report do not exceed retentionDays.
    static boolean shouldSendRetention(Context context) {
        long firstTime = getFirstTime();
        // Counts whole days since first run using integer division, so 2.9 days counts as 2; with
        // no first-run time stored, the window never expires.
        boolean expired = firstTime > 0L
                && (int) ((System.currentTimeMillis() - firstTime) / 86400000L) > retentionDays;
        if (!expired) {
            String date = getPref(dateKey, null);
            // An empty stored date, or one that differs from today, allows a report; a date equal
            // to today blocks it.
            if (TextUtils.isEmpty(date) || !date.equals(todayDate())) {
                return true;
            }
        }
        return false;
    }

    static int getSavedRetent() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The default of 2 sends RetentionTask down the install path until ResultHandler saves a
        // mode.
        return preferences.getInt(retentKey, 2);
    }

    private static String md5(String str) throws NoSuchAlgorithmException {
        String result = null;
        if (str != null) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            // BigInteger with positive signum drops leading zero digits, so the loop pads the
            // result back to 32 hex characters.
            result = new BigInteger(1, digest.digest()).toString(16);
            while (result.length() < 32) {
                result = "0" + result;
            }
        }
        return result;
    }

    public static void conversionTrack(Context context, String campaignId) {
        // Returns silently on a null context or campaign id.
        if (context == null || campaignId == null) {
            return;
        }
        // Stored before the task starts, because all preference helpers read appContext.
        appContext = context.getApplicationContext();
        SdkInitializer.initialize(context, 120, 2592000L);
        new Thread(new RetentionTask(context, campaignId)).start();
    }

    static ServerConfig loadInstallInfo() {
        // An empty JSON object is the fallback when no install info has been stored yet.
        return ServerConfig.parse(getPref("install_info", "{}"));
    }

    static long getFirstTime() {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    	 return preferences.getLong(firstTimeKey, 0);
	}
    
    static String todayDate(){
    	DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    	// A fixed offset makes the once-a-day boundary follow GMT+08:00, whatever the device's
    	// time zone.
    	TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
    	df.setTimeZone(tz);
    	return df.format(new Date());
    }
}
