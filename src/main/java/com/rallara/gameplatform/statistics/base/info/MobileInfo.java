/*
 * Collects a snapshot of device, locale, telephony and display details once, at construction, and
 * exposes them through getters, with "" left in any string field that was not read. Field
 * initializers run first, so the root check fills mJailbreak before the constructor body. The
 * constructor then sets the country code, derives the language from it, stores the context and
 * calls initData, which reads the rest from system services and Build. The IPv4 lookup and the
 * Wi-Fi MAC read are static and need no instance.
 */
package com.rallara.gameplatform.statistics.base.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.statistcs_http.kit.device.DeviceInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class MobileInfo {
	
	private String mCountryCode = "";
	private String mLang = "";
	private int mServiceProvider = 0;
	private String mMacAddr = "";

	private String mIMEI = "";
	private String mIMSI = "";
	private String mDtn = "";
	private String mBrandName = "";
	private String mSerial = "";
	private String mDvid = "";
	private String mIdfa = "";
	private String mIdfv = "";
	private String mScreenResolution = "";
	private String mMachine = "";
	private String mOSName = "Android";
	private String mOSVersion = "";
	private String mOsCode = "";
	/**
	 * Runs as a field initializer, before the constructor body, so the root check happens for
	 * every instance and does not depend on the context.
	 */
	private int mJailbreak = isRoot() ? 1 : 0;

	private Context mContext;
 
	public MobileInfo(Context context) {
		// Lower-cased so language() can compare it with "cn"; it must be assigned before the next
		// line, which reads it.
		mCountryCode = Locale.getDefault().getCountry().toLowerCase();
		mLang = language();
		// initData reads mContext, so the context has to be stored before that call.
		mContext = context;
		initData();
	}
	
	private String language() {

		String language = Locale.getDefault().getLanguage();
		// zh语言：国家为cn时返回zh-hans简体中文，否则返回zh-hant繁体中文；其它语言原样返回
		if (language.equals("zh")) {
			if (mCountryCode.equals("cn")) {
				language = "zh-hans";
			} else {
				language = "zh-hant";
			}
		}

		return language;

	}

	public String getBrandName() {
		return mBrandName;
	}

	public String getCountryCode() {
		return mCountryCode;
	}
	
	public String getDtn() {
		return mDtn;
	}

	public String getDvid() {
		return mDvid;
	}
	
	public String getIMEI() {
		return mIMEI;
	}
	
	/**
	 * 获取本机ip
	 */
	public static String getLocalIpAddressV4(){ 
		String result = "";
		try { 
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
				
				NetworkInterface intf = en.nextElement(); 
				for (Enumeration<InetAddress> enumIpAddr = intf .getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement(); 
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) { 
						return inetAddress.getHostAddress(); 
					}
				} 
			} 
		} catch (SocketException ex){
			result="ip is error";
		} 
		
		return result; 
	}

	public String getIMSI() {
		return mIMSI;
	}
	
	
	public String getIdfa() {
		return mIdfa;
	}

	public String getIdfv() {
		return mIdfv;
	}
	
	public int getJailbreak() {
		return mJailbreak;
	}
	
	public String getLanguage() {
		return mLang;
	}
	
	public String getMacAddr() {
		return mMacAddr;
	}
	
	public String getMachine() {
		return mMachine;
	}
	
	public String getOS() {
		return mOSName;
	}
	
	public String getOSVersion() {
		return mOSVersion;
	}

	public String getOsCode() {
		return mOsCode;
	}
	
	public String getScreenResolution() {
		return mScreenResolution;
	}
	
	public String getSerial() {
		return mSerial;
	}
	
	//获取 MAC
   public static String  getWifiMac(Context context){
	    	
	        String macStr="";
	        // Any exception, such as a null WifiManager or a denied permission, is swallowed and
	        // leaves macStr as "".
	        try{
	            android.net.wifi.WifiManager wifi=(android.net.wifi.WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	            android.net.wifi.WifiInfo info=wifi.getConnectionInfo();
	                // A null connection info and a null MAC both give "".
	                macStr = info==null?"":info.getMacAddress()==null?"":info.getMacAddress();
	
	        }catch(Exception e){
	        }
	        return macStr;
	    }
   
   
   /**
    * Any other exception than a missing phone-state permission stops the remaining assignments,
    * leaving later fields at their defaults; the provider and MAC reads are repeated inside the try
    * so their values are refreshed there.
    */
   private void initData() {

		mServiceProvider = SimCardType.getSimCard(mContext);
		mMacAddr = getWifiMac(mContext);

		try {
			mServiceProvider = SimCardType.getSimCard(mContext);
			mMacAddr = getWifiMac(mContext); 

			mIMEI = DeviceInfo.initIMEI(mContext);
			mIMEI = mIMEI == null ? "" : mIMEI;

			mIMSI = DeviceInfo.initIMSI(mContext);
			mIMSI = mIMSI == null ? "" : mIMSI;

			mDtn = android.os.Build.MODEL == null ? "" : android.os.Build.MODEL;
			mBrandName = android.os.Build.BRAND == null ? "" : android.os.Build.BRAND;

			mOsCode = getPlatformID();

			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without READ_PHONE_STATE the device ID and SIM serial stay "".
			try {
				mDvid = telephonyManager.getDeviceId();
				mDvid = mDvid == null ? "" : mDvid;

				mSerial = telephonyManager.getSimSerialNumber();
				mSerial = mSerial == null ? "" : mSerial;
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			
			// Phone types not listed fall to default and keep mMachine at its "" default.
			switch (telephonyManager.getPhoneType()) {
			case TelephonyManager.PHONE_TYPE_NONE:
				mMachine = "";
				break;
			case TelephonyManager.PHONE_TYPE_GSM:
				mMachine = "GSM";
				break;
			case TelephonyManager.PHONE_TYPE_CDMA:
				mMachine = "CDMA";
				break;
			case TelephonyManager.PHONE_TYPE_SIP:
				mMachine = "SIP";
				break;
			default:
				break;
			}

			mOSVersion = android.os.Build.VERSION.RELEASE;
			mOSVersion = mOSVersion == null ? "" : mOSVersion;

			DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels; 
			int screenHeight = dm.heightPixels; 
			// Stored as width,height in pixels, e.g. "1080,1920", taken from the application
			// context's display metrics.
			mScreenResolution = screenWidth + "," + screenHeight;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//检测手机是否root
	public boolean isRoot() {
		try {
			// Reports root when a su binary exists at either of the two system paths; an exception
			// while checking counts as not rooted.
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				return false;
			}
			return true;

		} catch (Exception e) {
		}
		return false;
	}

	private String getPlatformID() {
		// For example, an SDK string "28" gives "100028"; getSdkStr first drops any non-digit
		// characters.
		String platformId = "1000" + getSdkStr(Build.VERSION.SDK);
		return platformId;
	}

	private static String getSdkStr(String sdkStr) {
		StringBuffer sBuffer = new StringBuffer();
		// Keeps only ASCII digits in their order, e.g. "2a3" becomes "23"; an empty input gives
		// "".
		for (int i = 0; i < sdkStr.length(); i++) {
			char cha = sdkStr.charAt(i);
			if (cha >= '0' && cha <= '9') {
				sBuffer.append(cha);
			}
		}
		return sBuffer.toString();
	}

	public int getServiceProvider() {
		return mServiceProvider;
	}
	
	@Override
	public String toString() {
		return "MobileInfo [mCountryCode=" + mCountryCode + ", mLang=" + mLang
				+ ", mServiceProvider=" + mServiceProvider + ", mMacAddr="
				+ mMacAddr + ", mIMEI=" + mIMEI + ", mIMSI=" + mIMSI
				+ ", mDtn=" + mDtn + ", mBrandName=" + mBrandName
				+ ", mSerial=" + mSerial + ", mDvid=" + mDvid + ", mIdfa="
				+ mIdfa + ", mIdfv=" + mIdfv + ", mScreenResolution="
				+ mScreenResolution + ", mMachine=" + mMachine + ", mOSName="
				+ mOSName + ", mOSVersion=" + mOSVersion + ", mOsCode="
				+ mOsCode + ", mJailbreak=" + mJailbreak + "]";
	}


}
