// Stand-in for the IGAWorks adbrix SDK: prints and keeps each call in IgawCommon.calls.
package com.igaworks.adbrix;

import com.igaworks.IgawCommon;

public class IgawAdbrix {
	private static void record(String call) {
		System.out.println("IGAWorks adbrix " + call);
		IgawCommon.calls.add("adbrix " + call);
	}

	public static void buy(String itemName) {
		record("buy " + itemName);
	}

	public static void firstTimeExperience(String name) {
		record("firstTimeExperience " + name);
	}

	public static void retention(String activityName) {
		record("retention " + activityName);
	}

	public static void retention(String activityName, String value) {
		record("retention " + activityName + " " + value);
	}

	public static void setAge(int age) {
		record("setAge " + age);
	}

	public static void setGender(int gender) {
		record("setGender " + gender);
	}
}
