/*
 * Static bridge methods, called from Unity code, that forward purchase, first-time-experience,
 * retention, age and gender calls to IgawAdbrix. Each method wraps its arguments in a Runnable and
 * hands it to runOnUiThread on UnityPlayer.currentActivity, so the SDK call runs on the Android UI
 * thread. It runs at once if the caller is already on that thread, and otherwise is queued in call
 * order. The methods are static and use only UnityPlayer.currentActivity, never this activity
 * instance.
 */
package com.igaworks.adbrix.unity.plugin;

import com.igaworks.adbrix.IgawAdbrix;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class AdbrixUnityPlugin extends UnityPlayerActivity {
	
	/*******************************************************************************
	 * 코드 작성(구매, 튜토리얼 완료, 잔존마케팅 실행하는 코드)
	 *******************************************************************************/
	
	public static void buy(final String itemName){
		// Arguments are final so the anonymous Runnable can capture them; when called off the UI
		// thread, the method returns before the SDK call has run.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.buy(itemName);			
			}
		});
		
	}	

	public static void firstTimeExperience(final String FTE){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.firstTimeExperience(FTE);			
			}
		});
		
	}	
	
	public static void retention(final String activityName){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.retention(activityName);			
			}
		});
		
	}	
	
	public static void retention(final String activityName, final String value){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.retention(activityName, value);			
			}
		});
		
	}	
	
	/*******************************************************************************
	 * 사용자 나이와 성별을 설정 코드
	 *******************************************************************************/
	 public static void setAge(final int age) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				IgawAdbrix.setAge(age);
			}
		});

	}
	
	 public static void setGender(final int gender){
		 UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					IgawAdbrix.setGender(gender);
				}
		});
	 }
	
	
}
