/*
 * Static holder of SDK metadata shared by all callers. The log version starts at "00" and can be
 * replaced, the SDK version is taken from RallaRaGA.VERSIONCODE when the class initializes, and
 * the test flag follows the debug mode.
 */
package com.rallara.gameplatform.statistics.base.info;

import com.rallara.gameplatform.statistics.RallaRaGA;

public class SdkInfo {
	/**
	 * Recomputed from RallaRaGA.isDebugMode on every getTest() call, so it is 1 in debug mode and 0
	 * otherwise.
	 */
	private static int mTest = 0;
	private static String mLogVersion = "00";
	private static String mSDKVersion = RallaRaGA.VERSIONCODE;

	public static String getLogVersion() {
		return mLogVersion;
	}

	public static String getSDKVersion() {
		return mSDKVersion;
	}
	
	public static int getTest() {
		if (RallaRaGA.isDebugMode) {
			mTest = 1;
		} else {
			mTest = 0;
		}
		return mTest;
	}
	
	/**
	 * Static, so the new value applies to every later getLogVersion caller.
	 */
	public static void setLogVersion(String mLogVersion) {
		SdkInfo.mLogVersion = mLogVersion;
	}

	@Override
	public String toString() {
		return "MobileInfo [mTest=" + mTest + ", mLogVersion=" + mLogVersion
				+ ", mSDKVersion=" + mSDKVersion + "]";
	}

}
