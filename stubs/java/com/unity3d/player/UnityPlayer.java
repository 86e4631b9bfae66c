// Stand-in for the Unity player: keeps the current activity and prints and keeps each message sent
// to the game's scripts.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String obj, String method, String msg) {
		String message = obj + "." + method + "(" + msg + ")";
		System.out.println("UnitySendMessage " + message);
		messages.add(message);
	}
}
