/*
 * Wraps android.util.Log so that each level method logs only while the static isDebugMode flag is
 * true. The flag is global and starts as true until something, such as IapUtils.setDebugMode,
 * changes it.
 */
package com.welriria.androidsdk.util;

import android.util.Log;

public class Logcat {

    public static boolean isDebugMode = true;
    
	public static void d(String TAG, String msg)
	{
		if(isDebugMode == true)Log.d(TAG, msg);
		
	}
	
	public static void e(String TAG, String msg)
	{
		if(isDebugMode == true)Log.e(TAG, msg);
	}
	
	public static void i(String TAG, String msg)
	{
		if(isDebugMode == true)Log.i(TAG, msg);
	}
	
	public static void v(String TAG, String msg)
	{
        if(isDebugMode == true)Log.v(TAG, msg);
	}

	public static void w(String TAG, String msg)
	{
        if(isDebugMode == true)Log.w(TAG, msg);
	}
}
