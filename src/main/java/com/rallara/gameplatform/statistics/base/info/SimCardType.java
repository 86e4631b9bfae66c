/*
 * Reads the SIM operator code as a number.
 */
package com.rallara.gameplatform.statistics.base.info;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡的运营商
 */
public class SimCardType {

	/**
	 * 运营商代码（MCC+MNC，如46000），没有SIM卡或无法读取时为0；不抛异常
	 */
	public static int getSimCard(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// An empty operator string makes parseInt throw, and the catch below then returns 0.
			return Integer.parseInt(manager.getSimOperator());
		} catch (Exception e) {
			return 0;
		}
	}
}
