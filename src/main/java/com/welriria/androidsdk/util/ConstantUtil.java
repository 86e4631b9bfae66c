/*
 * Gathers device and app descriptors for the SDK: a MAC-based string, the model, the OS release,
 * and the app version name and code, each replaced by "0" when empty. It also builds request
 * signatures. Every getSign overload joins the current Unix time in seconds, its arguments and
 * KEY, then hashes the whole with MD5.encryption. A signature therefore depends on the exact
 * argument order and on the second it was made in. getDeviceudid hashes the result of
 * getDevicemac.
 */
package com.welriria.androidsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Random;

public class ConstantUtil {
    /**
     * Appended last in every signature string, after the time and the arguments.
     */
    public static final String KEY = "YOUR_SIGN_KEY";
    public static final String DEVICE = "android";
    public static final String DEVICEIDFA = "-1";

    /**
     * 取得设备的mac地址
     *
     * @param context
     * @return
     */
    public static String getDevicemac(Context context) {

        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (info.getMacAddress() != null && !info.getMacAddress().equals("")) {
            // The suffix is added to every non-empty MAC, so getDeviceudid hashes the suffixed
            // value, not the bare address.
            return info.getMacAddress() + "909";
        } else {
            return "0";
        }
    }

    /**
     * 取得设备的型号
     *
     * @return
     */
    public static String getDevicetype() {
        if (android.os.Build.MODEL != null
                && !"".equals(android.os.Build.MODEL)) {
            return android.os.Build.MODEL;
        } else {
            return "0";
        }

    }

    /**
     * 取得设备mac地址的MD5值
     *
     * @param context
     * @return
     */
    public static String getDeviceudid(Context context) {
        return MD5.encryption(getDevicemac(context));
    }

    /**
     * 取得设备的版本
     *
     * @return
     */
    public static String getDeviceversion() {
        if (android.os.Build.VERSION.RELEASE != null
                && !"".equals(android.os.Build.VERSION.RELEASE)) {
            return android.os.Build.VERSION.RELEASE;
        } else {
            return "0";
        }
    }

    /**
     * 生成随机字符串（5-18位）
     *
     * @return
     */
    public static String getRandomString() {
        // 随机字符串的随机字符库
        String keyString = "abcdefghijklmnopqrstuvwxyz0123456789_-.";
        int len = keyString.length();
        // 随机生成的字符串的长度（5-18）
        int stringLength = 5 + (int) (Math.random() * 14);
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < stringLength; i++) {
            // The pool has 39 characters, and nextInt(len) picks an index from 0 to 38.
            sb.append(keyString.charAt(rand.nextInt(len)));
        }
        return sb.toString();
    }

    public static String getSdktitle(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns the app's version name, or "0" when it is null or empty.
        if (info.versionName != null && !info.versionName.equals("")) {
            return info.versionName;
        } else {
            return "0";
        }

    }

    public static String getSdkversion(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The integer version code, written as a decimal string.
        return String.valueOf(info.versionCode);
    }

    public static String getTimestamp(){
        // Whole seconds since the epoch, with the milliseconds dropped.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getSign(String v1, String v2){
        StringBuilder sb= new StringBuilder();
        // The order is time, v1, v2, KEY; at time 100 with "a" and "b" the hashed text is "100ab"
        // followed by KEY.
        sb.append(getTimestamp()).append(v1).append(v2).append(KEY);
        return MD5.encryption(sb.toString());
    }

    public static String getSign(String v1, String v2, String v3){
        StringBuilder sb= new StringBuilder();
        // ViewUtil.mF goes between v2 and v3, so both ends must insert the same value at that
        // position.
        sb.append(getTimestamp()).append(v1).append(v2).append(ViewUtil.mF).append(v3).append(KEY);
        return MD5.encryption(sb.toString());
    }

    public static String getSign(String v1, String v2, String v3, String v4){
        StringBuilder sb= new StringBuilder();
        // The literal "android", the same value as DEVICE, sits between v4 and KEY.
        sb.append(getTimestamp()).append(v1).append(v2).append(v3).append(v4).append("android").append(KEY);
        return MD5.encryption(sb.toString());
    }
}
