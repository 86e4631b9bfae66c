package com.welriria.androidsdk.util;

import android.content.Context;

public class ResourceUtil {

	/**
	 * 按名字查找资源id
	 * 
	 * @param type 资源类型：layout、id、string、drawable、raw
	 * @param name 资源名
	 * @return 资源id，找不到时为0
	 */
	public static int getResourcesIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
