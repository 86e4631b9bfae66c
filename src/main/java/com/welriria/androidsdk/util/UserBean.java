/*
 * Saves and looks up string values by key in the ViewUtil.sp store.
 */
package com.welriria.androidsdk.util;

public class UserBean {

   

	public static String getPassword(String name){
		return ViewUtil.sp.getString(name, "");
	}
	
	public static void save(String key,String value){
		ViewUtil.sp.edit().putString(key, value).commit();
	}
}
