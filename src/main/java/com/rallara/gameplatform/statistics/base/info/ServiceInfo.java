/*
 * Holds three strings (resource update time, activation time and user ID) persisted in the private
 * SharedPreferences file "statistics_serviceInfo". The constructor and ReloadServiceInfo copy the
 * stored values into the public fields, callers change the fields, and writeServiceInfo saves them
 * back.
 */
package com.rallara.gameplatform.statistics.base.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ServiceInfo {
		
	//资源更新请求时间
	public String resourceUpdateTime = "";
	//激活时间
	public String activeTime = "";
	//用户ID
	public String uid = "";
	
	//配置序列化
	public static SharedPreferences getShareUserPreferences(Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"statistics_serviceInfo", Context.MODE_PRIVATE);
		return share;
	}
	
	public ServiceInfo(Context context) {
		readServiceInfo(context, this);
	}
	
	public void ReloadServiceInfo(Context context) {
		readServiceInfo(context, this);
	}
	
	/**
	 * Reads storage rather than the activeTime field, so a field change that has not been saved is
	 * not seen here.
	 */
	public String getActiveTime(Context context){
		SharedPreferences p = getShareUserPreferences(context);

		return p.getString("activeTime", "");
	}
	
	public static String getUid(Context context){
		SharedPreferences p = getShareUserPreferences(context);

		return p.getString("uid", "");
	}
	
	/**
	 * A key that was never written reads as "".
	 */
	public void readServiceInfo(Context context, ServiceInfo serviceInfo) {
		SharedPreferences p = getShareUserPreferences(context);

		serviceInfo.activeTime =p.getString("activeTime", "");
		serviceInfo.resourceUpdateTime = p.getString("resourceUpdateTime", "");
		serviceInfo.uid = p.getString("uid", "");
	}
	
	public void writeServiceInfo(Context context) {
		SharedPreferences.Editor edit = getShareUserPreferences(context).edit();

		// Empty fields are skipped, so setting a field to "" does not clear its stored value.
		if (!TextUtils.isEmpty(activeTime)) {
			edit.putString("activeTime", activeTime);
		}
		if (!TextUtils.isEmpty(resourceUpdateTime)) {
			edit.putString("resourceUpdateTime", resourceUpdateTime);
		}
		if (!TextUtils.isEmpty(uid)) {
			edit.putString("uid", uid);
		}

		// commit writes synchronously and returns only once the save is done.
		edit.commit();
	}
	

}
