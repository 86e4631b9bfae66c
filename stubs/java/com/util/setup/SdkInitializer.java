// Stand-in for the install tracker's setup SDK: prints its call and does nothing else.
package com.util.setup;

import android.content.Context;

public class SdkInitializer {
	public static void initialize(Context context, int interval, long lifetime) {
		System.out.println("SdkInitializer.initialize " + interval + " " + lifetime);
	}
}
