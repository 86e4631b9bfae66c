/*
 * Gathers application and device details (package name, version, label, network type, hardware
 * identifiers, manifest meta-data) as strings, and adds helpers that pack Bundles into
 * '#'-separated text, launch other apps and show an update dialog. Most getters follow one
 * pattern: a null activity is logged, exceptions are logged through CommonLogUtils, and a null or
 * empty result is replaced by the literal text "null", so callers get a non-null string. getUUID
 * builds on getSerialNumber and getIMEI, and both getUUID and getDeviceID hash their input through
 * CommonMD5Util. No mutable state is shared between calls.
 */
package com.kx.androidsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

@SuppressLint("DefaultLocale")
public class CommonUtil {
    /**
     * Used as the log tag by isAppInstalled and launchApp; the other methods log under a fixed
     * debug tag instead.
     */
    private static final String TAG = CommonUtil.class.getName();

    private static final boolean isANE = false;//标记是否是ane

    /***
     * 获取appid
     * @param activity
     * @return
     */
    public static String getAppID(Activity activity) {
        // Left null on every failure path, so the check at the end turns those cases into "null".
        String appid = null;
        if (activity == null) {
            Log.i("com.kx.androidsdk.debug", "getAppID activity is null");
        } else {
            PackageManager pManager = activity.getPackageManager();
            try {
                String packageName = activity.getPackageName();
                if (pManager != null && packageName != null) {
                    // Flags of 0 request only the basic package record, which is enough for the
                    // package name.
                    PackageInfo info = pManager.getPackageInfo(packageName, 0);
                    if (info != null) {
                        appid = info.packageName;
                    }
                }
            } catch (NameNotFoundException e) {
                CommonLogUtils.e(e);
            }
        }
        // An empty package name is treated like a missing one and reported as "null".
        if (appid == null || appid.length() <= 0) {
            appid = "null";

        }
        return appid;
    }

    /***
     * 获取apptype
     * @return
     */
    public static String getAppType() {
        return "android";
    }

    /***
     * 获取appversion
     * @param activity
     * @return
     */
    public static String getAppVersion(Activity activity) {
        String versionname = null;
        if (activity == null) {
            Log.i("com.kx.androidsdk.debug", "getAppVersion activity is null");
        } else {
            PackageManager pManager = activity.getPackageManager();
            try {
                String packageName = activity.getPackageName();
                if (pManager != null && packageName != null) {
                    PackageInfo info = pManager.getPackageInfo(packageName, 0);
                    if (info != null) {
                        // An app whose manifest sets no versionName yields null here, which the
                        // check below turns into "null".
                        versionname = info.versionName;
                        CommonLogUtils.i("versionname:" + versionname);
                    }
                }
            } catch (NameNotFoundException e) {
                CommonLogUtils.e(e);
            }
        }

        if (versionname == null || versionname.length() <= 0) {
            versionname = "null";
        }
        return versionname;
    }


    /***
     * 获取应用名称
     * @param activity
     * @return
     */
    public static String getApplicationName(Context activity) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // The application context's package manager is used, so a plain Context or an Activity
            // both work.
            packageManager = activity.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // Converts the ApplicationInfo into the user-visible label through the package manager,
        // not through the raw label field.
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /***
     * 获取网络状态
     * @param activity
     * @return
     */
    public static String getConnectInfo(Activity activity) {
        String connectinfo = null;
        if (activity == null) {
            Log.w("com.kx.androidsdk.debug", "getConnectInfo activity is null");
        } else {
            try {
                ConnectivityManager con = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (con != null) {
                    NetworkInfo activeNetInfo = con.getActiveNetworkInfo();
                    // No active network, or one that is not connected, leaves connectinfo null and
                    // returns "null".
                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            connectinfo = "wifi";
                        } else {
                            // Every connected non-Wi-Fi network is classified by its subtype
                            // through solveType, which gives "2G" for any subtype it does not
                            // list.
                            connectinfo = solveType(activeNetInfo.getSubtype());
                        }
                    }
                }
            } catch (Exception e) {
                CommonLogUtils.e(e);
            }
        }

        if (connectinfo == null || connectinfo.length() <= 0) {
            connectinfo = "null";
        }
        return connectinfo;

    }

    /***
     * 获取细颗粒度设备类型
     * @return
     */
    public static String getDetailDeviceType() {
        return getDeviceType();
    }

    /***
     * 获取设备唯一标识
     * @param activity
     * @return
     */
    public static String getDeviceID(Activity activity) {
        String deviceId = null;
        if (activity == null) {
            Log.i("com.kx.androidsdk.debug", "getUUID activity is null");
        } else {
            try {
                WifiManager wifiMan = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                if (wifiMan != null) {
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    if (wifiInfo != null) {
                        // The device ID is the MD5 of the Wi-Fi MAC address, so the same MAC
                        // always yields the same ID.
                        deviceId = wifiInfo.getMacAddress();
                        deviceId = CommonMD5Util.getMD5(deviceId);
                    }
                }
            } catch (Exception e) {
                CommonLogUtils.e(e);
            }
        }
        if (deviceId == null || deviceId.length() <= 0) {
            deviceId = "null";
        }
        return deviceId;
    }

    /***
     * 获取设备类型
     * @return
     */
    public static String getDeviceType() {
        // Build.MODEL is read directly; getDetailDeviceType returns this same value.
        String devicetype = android.os.Build.MODEL;
        if (devicetype == null || devicetype.length() <= 0) {
            devicetype = "null";
        }
        return devicetype;
    }

    /***
     * 获取设备版本号
     * @return
     */
    public static String getDeviceVersion() {
        String deviceversion = android.os.Build.VERSION.RELEASE;
        if (deviceversion == null || deviceversion.length() <= 0) {
            deviceversion = "null";
        }
        return deviceversion;

    }

    /***
     * 获取game id
     * @param activity
     * @return
     */
    public static String getGameID(Activity activity) {
        String gid = null;
        if (activity == null) {
            Log.i("com.kx.androidsdk.debug", "getGameID activity is null");
        } else {
            PackageManager pManager = activity.getPackageManager();
            try {
                String packageName = activity.getPackageName();
                if (pManager != null && packageName != null) {
                    ApplicationInfo info = pManager.getApplicationInfo(
                            packageName, PackageManager.GET_META_DATA);
                    if (info != null) {
                        Bundle bundle = info.metaData;
                        if (bundle != null) {
                            String value = bundle.getString("renrengameskit_gameid");
                            if (value != null && value.length() > 0) {
                                String prefix = "gameid_";
                                // Only values carrying the prefix are accepted: "gameid_42" gives
                                // "42", while "42" alone or the bare prefix "gameid_" both end as
                                // "null".
                                if (value.startsWith(prefix)) {
                                    gid = value.substring(prefix.length());
                                }
                            }
                        }
                    }
                }
            } catch (NameNotFoundException e) {
                CommonLogUtils.e(e);
            }
        }

        if (gid == null || gid.length() <= 0) {
            gid = "null";
        }
        return gid;
    }

    /***
     * 获取IMEI
     * @param activity
     * @return
     */
    public static String getIMEI(Activity activity) {
        String imei = "";

        // The permission check runs first: without READ_PHONE_STATE the method returns "null"
        // before touching TelephonyManager, and a null activity skips the check and is logged
        // below.
        if (activity != null && ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return "null";
        }

        if (activity == null) {
            Log.i("com.kx.androidsdk.debug", "getIMEI activity is null");
        } else {
            try {
                TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (tManager != null) {
                    // Devices without telephony can return null here, which the final check turns
                    // into "null".
                    imei = tManager.getDeviceId();
                }
            } catch (Exception e) {
                CommonLogUtils.e(e);
            }
        }

        if (imei == null || imei.length() <= 0) {
            imei = "null";
        }
        return imei;

    }

    /***
     * 获取mac地址
     * @param activity
     * @return
     */
    public static String getMac(Activity activity) {
        String macstr = null;
        if (activity == null) {
            Log.i("com.kx.androidsdk.debug", "getMac activity is null");
        } else {
            try {
                WifiManager wifiMan = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                if (wifiMan != null) {
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    if (wifiInfo != null) {
                        macstr = wifiInfo.getMacAddress();
                        if (macstr != null && macstr.length() > 0) {
                            // Lower-casing with a fixed English locale keeps the hex letters
                            // unchanged whatever the device locale is.
                            macstr = macstr.toLowerCase(Locale.ENGLISH);
                        }
                    }
                }
            } catch (Exception e) {
                CommonLogUtils.e(e);
            }
        }
        if (macstr == null || macstr.length() <= 0) {
            macstr = "null";
        }
        return macstr;
    }

    /***
     * 获取自定义的配置信息
     * @param activity
     * @param key
     * @return
     */
    public static String getMetaData(Activity activity, String key) {
        String metavalue = null;
        if (activity == null) {
            Log.i("com.kx.androidsdk.debug", " activity is null");
        } else {
            PackageManager pManager = activity.getPackageManager();
            try {
                String packageName = activity.getPackageName();
                if (pManager != null && packageName != null) {
                    ApplicationInfo info = pManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (info != null) {
                        Bundle bundle = info.metaData;
                        if (bundle != null) {
                            // get() accepts any stored type, so an integer meta-data value of 5
                            // comes back as "5".
                            Object value = bundle.get(key);
                            if (value != null) {
                                metavalue = value.toString();
                            }
                        }
                    }
                }
            } catch (NameNotFoundException e) {
                CommonLogUtils.e(e);
            }
        }
        if (metavalue == null || metavalue.length() <= 0) {
            metavalue = "null";
        }
        return metavalue;
    }

    /***
     * 获取SDKVersion
     * @return
     */
    public static String getSDKVersion() {
        return "1.1.6";
    }

    /***
     * 序列号
     * @return
     */
    public static String getSerialNumber() {
        String serial = null;
        try {
            // SystemProperties is not public API, so it is reached through reflection; any failure
            // is logged and gives "null".
            Class<?> c = Class.forName("android.os.SystemProperties");

            if (c != null) {
                Method get = c.getMethod("get", String.class);
                if (get != null) {
                    // get is static, so the receiver passed to invoke is ignored and only the
                    // property name matters.
                    serial = (String) get.invoke(c, "ro.serialno");
                }
            }

        } catch (Exception e) {
            CommonLogUtils.e(e);
        }
        if (serial == null || serial.length() <= 0) {
            serial = "null";
        }
        return serial;
    }

    /***
     * 获取uuid
     * @param activity
     * @return
     */
    public static String getUUID(Activity activity) {
        String uuid = null;
        if (activity == null) {
            Log.i("com.kx.androidsdk.debug", "getUUID activity is null");
        } else {
            try {
                String serialNum = getSerialNumber();
                // The serial and IMEI may already be the text "null", and that value is hashed as
                // it is.
                String imei = getIMEI(activity);
                WifiManager wifiMan = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                if (wifiMan != null) {
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    if (wifiInfo != null) {
                        // A null MAC address is concatenated as the text null by Java string
                        // concatenation.
                        String mac = wifiInfo.getMacAddress();
                        // The input has the form serial_imei_mac, e.g. "ABC_123_aa:bb", and only
                        // its hash is returned.
                        uuid = serialNum + "_" + imei + "_" + mac;
                        //不可逆的单向md5加密
                        uuid = CommonMD5Util.getMD5(uuid);
                    }
                }
            } catch (Exception e) {
                CommonLogUtils.e(e);
            }
        }
        if (uuid == null || uuid.length() <= 0) {
            uuid = "null";
        }
        return uuid;
    }

    /***
     * bundle中根据key取值，如果为空，取默认值
     * @param bundle
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getValueWithDefaultValue(Bundle bundle, String key, int defaultValue) {
        // The key's presence decides the result, not its value: a key that is present always wins
        // over the default.
        return bundle.containsKey(key) ? bundle.getInt(key) : defaultValue;
    }

    /***
     * bundle中根据key取值，如果为空，取默认值
     * @param bundle
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getValueWithDefaultValue(Bundle bundle, String key, String defaultValue) {
        // A key that is present with a null value returns null rather than the default.
        return bundle.containsKey(key) ? bundle.getString(key) : defaultValue;
    }

    /***
     * 是否安装了指定包名的应用
     * @param context
     * @param packageStr
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageStr) {
        boolean isInstalled = false;
        try {
            Log.i(TAG, "start isAppInstalled:"+packageStr);
            // Installation is detected through a launch intent, so an installed package with no
            // launchable activity reports false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageStr);
            isInstalled = intent != null;
            Log.i(TAG, "isAppInstalled over:"+isInstalled);
        } catch (Exception e) {
            Log.i(TAG, "error:" + e.getMessage());
        }
        return isInstalled;
    }

    public static String isJailBroken() {
        return "false";
    }

    /***
     * 根据包名启动应用
     * @param context
     * @param packageName
     */
    public static void launchApp(Context context, String packageName) {
        try {
            Log.i(TAG, "start launchApp");
            // The same launch-intent lookup as isAppInstalled; a missing intent is only logged and
            // nothing is started.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent != null) {
                context.startActivity(intent);
                Log.i(TAG, "launchApp over");
            } else {
                Log.i(TAG, "launchApp fail ,com.tencent.mm not found");
            }
        } catch (Exception e) {
            Log.i(TAG, "error:" + e.getMessage());
        }
    }

    /**
     * Maps a cellular subtype code to "4G" for LTE, "3G" for the listed codes and "2G" for every
     * other code.
     */
    private static String solveType(int subType) {
        // For example, subtype 13 maps to "4G", UMTS and the EVDO/HSPA codes map to "3G", and any
        // other code maps to "2G".
        switch (subType) {
            case NETWORK_TYPE_LTE:
                return "4G";
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            default:
                return "2G";
        }
    }

    /***
     * 转化为字符串
     * @param bundle
     * @return
     */
    public static String bundle2strings(Bundle bundle) {
        String str = "";
        // Keys and values are joined as key#value#, e.g. {a=1, b=2} becomes "a#1#b#2#", with pairs
        // in keySet order.
        for (String key : bundle.keySet()) {
            // A value that is not a String reads as null and is written as the text null.
            str = str + key + "#" + bundle.getString(key) + "#";
        }
        if (str.length() > 0) {
            // Drops the final '#', so "a#1#b#2#" becomes "a#1#b#2"; an empty bundle gives "".
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /***
     * 转化为Bundle
     * @param str
     * @return
     */
    public static Bundle strings2Bundle(String str) {
        Bundle bundle = new Bundle();
        String key = null;
        // Strings of two characters or fewer produce an empty bundle; "a#1" (length 3) is the
        // shortest accepted form.
        if (str != null && str.length() > 2) {
            String[] args = str.split("#");
            // Tokens alternate key, value: "a##b#2" splits to [a, "", b, 2] and stores a="" and
            // b="2", while a key left without a value is dropped.
            for (String value : args) {
                if (key == null) {
                    key = value;
                } else {
                    bundle.putString(key, value);
                    key = null;
                }
            }
        }
        return bundle;
    }

    /***
     * 转化为propties
     * @param str
     * @return
     */
    public static Properties strings2Propties(String str) {
        // Parses the same key#value# format as strings2Bundle, but into Properties.
        Properties properties = new Properties();
        String key = null;
        if (str != null && str.length() > 2) {
            String[] args = str.split("#");
            for (String value : args) {
                if (key == null) {
                    key = value;
                } else {
                    properties.put(key, value);
                    key = null;
                }
            }
        }
        return properties;
    }

    /**
     * Shows a one-button dialog on the UI thread; the context must be an Activity because of the
     * cast to reach runOnUiThread.
     */
    public static void updateApp(final Context context, final String title, final String message, final String buttonText, final String updateUrl) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder updateDialog = new AlertDialog.Builder(context);
                updateDialog.setTitle(title);
                updateDialog.setMessage(message);

                updateDialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Uri uri = Uri.parse(updateUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The URL opens in whichever app handles ACTION_VIEW, and then System.exit
                        // ends the whole process right away.
                        context.startActivity(intent);
                        System.exit(0);
                    }
                });
                updateDialog.create().show();
            }
        });
    }

    /**
     * Network type codes that solveType matches against; UMTS is taken from TelephonyManager
     * directly.
     */
    private static final int NETWORK_TYPE_EVDO_0 = 5;
    private static final int NETWORK_TYPE_EVDO_A = 6;
    private static final int NETWORK_TYPE_HSDPA = 8;
    private static final int NETWORK_TYPE_HSUPA = 9;
    private static final int NETWORK_TYPE_HSPA = 10;
    private static final int NETWORK_TYPE_LTE = 13;
}
