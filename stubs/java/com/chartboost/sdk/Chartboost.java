// Stand-in for the Chartboost ad SDK: prints and keeps each start.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * Only records the call, unlike Chartboost, which starts its SDK.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		System.out.println("Chartboost startWithAppId " + appId);
		calls.add("startWithAppId " + appId + " " + appSignature);
	}
}
