// Stand-in for the statistics HTTP kit (no registry serves it): a small working replacement.
package com.statistcs_http.kit.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
	private DeviceInfo() {
	}

	/** The device's IMEI, or null without READ_PHONE_STATE. */
	public static String initIMEI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** The SIM's IMSI, or null without READ_PHONE_STATE. */
	public static String initIMSI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
