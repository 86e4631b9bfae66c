// Stand-in for the IGAWorks common SDK: prints and keeps each call, and keeps the reward listener
// where the ad SDK (or a test in its place) calls it.
package com.igaworks;

import android.content.Context;

import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.ArrayList;
import java.util.List;

public class IgawCommon {
	public static final List<String> calls = new ArrayList<String>();
	public static IgawRewardItemEventListener rewardListener;

	static void record(String call) {
		System.out.println("IGAWorks " + call);
		calls.add(call);
	}

	public static void startApplication(Context context) {
		record("startApplication");
	}

	public static void setUserId(String userId) {
		record("setUserId " + userId);
	}

	public static void startSession(Context context) {
		record("startSession");
	}

	public static void endSession() {
		record("endSession");
	}

	public static void setIgawRewardItemEventListener(IgawRewardItemEventListener listener) {
		record("setIgawRewardItemEventListener");
		rewardListener = listener;
	}
}
