// Stand-in for the PartyTrack analytics SDK: prints and keeps each call.
package it.partytrack.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Track {
	public static final List<String> calls = new ArrayList<String>();

	public static void start(Context context, int appId, String appKey) {
		System.out.println("PartyTrack start " + appId);
		calls.add("start " + appId + " " + appKey);
	}

	public static void payment(String itemName, float price, String currency, int itemNum) {
		System.out.println("PartyTrack payment " + itemName + " " + price + " " + currency);
		calls.add("payment " + itemName + " " + price + " " + currency + " " + itemNum);
	}
}
