/*
 * Static entry points for Unity that forward app start, user id, session and reward calls to
 * IgawCommon on the UI thread of UnityPlayer.currentActivity. setIgawRewardServerReceiver
 * registers a listener whose callbacks turn reward results into strings and send them back to the
 * Unity object IgaworksUnityPluginAOS through UnitySendMessage. The static isLogging flag,
 * switched on by startLogging, decides whether per-item reward detail is also written to the log.
 */
package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class CommonUnityPlugin extends UnityPlayerActivity {
	/**
	 * Written only from the UI thread by startLogging and read in the reward callbacks; nothing
	 * here sets it back to false.
	 */
	public static boolean isLogging = false;


	/*******************************************************************************
	 * startApplication
	 *******************************************************************************/
	public static void startApplication() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes the current Unity activity as the context; startSession does the same,
				// while endSession takes no argument.
				IgawCommon.startApplication(UnityPlayer.currentActivity);
			}
		});		
	}
	
	/*******************************************************************************
	 * set userID
	 *******************************************************************************/
	public static void setUserId(final String userId) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawCommon.setUserId(userId);	
			}
		});
		
	}
	
	

	/*******************************************************************************
	 *  startSession, endSession																				
	 *******************************************************************************/

	public static void startSession() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawCommon.startSession(UnityPlayer.currentActivity);
			}
		});
	};

	public static void endSession() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawCommon.endSession();
			}
		});
		
		
	}
	
	
	/** 
	 * setIgawRewardItemEventListener																		
	 */
	public static void setIgawRewardServerReceiver(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				IgawCommon.setIgawRewardItemEventListener(new IgawRewardItemEventListener() {
					
				@Override
					public void onGetRewardInfo(boolean result,
							String errorMessage, IgawRewardItem[] rewardItems) {
						// On failure, or when the item list is empty, Unity gets no message at
						// all; only a log line is written.
						if(result){
							if (rewardItems.length == 0) {					
								Log.d("IGAW_QA_3RD", "There is no Reward Info for user.");
								
							} else {
								// index counts from 1 and length is the item total, so with three
								// items the messages carry index=1, 2 and 3, each with length=3,
								// which lets the receiver tell when the last one has arrived.
								int index = 1, length = rewardItems.length;

								Log.d("IGAW_QA_3RD", "Detected Igaworks Reward Info.");	

								for (IgawRewardItem rewardItem : rewardItems) {
									
									// Builds one &-joined key=value string per item; for the first
									// of three items it ends in &index=1&length=3.
									String info = "campaignkey=" + rewardItem.getCampaignKey() +
									 "&campaignname=" + rewardItem.getCampaignTitle() +
									 "&quantity=" + rewardItem.getRewardQuantity() +
									 "&cv=" + rewardItem.getCV() +
									 "&rewardkey=" + rewardItem.getRTID() +
									 "&index=" + index +
									 "&length=" + length;

									index++;
									if (isLogging){
										Log.d("IGAW_QA_3RD", "rewardItem info : " + info);
									}
									
									// One UnitySendMessage per item, in array order, to the
									// OnGetRewardInfoForUnity method of that Unity object.
									UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnGetRewardInfoForUnity", info);
								}
							}
						}else{
							Log.e("IGAW_QA_3RD", "Fail to get the Igaworks Reward Info.");
						}
					}
				
				@Override
					public void onDidGiveRewardItemResult(boolean result, String rewardItemKey, int quantity, String errorMessage) {
						if(isLogging){
							Log.d("IGAW_QA_3RD", "didGiveRewardItemResult && isUnityPlatform : ");
						}
						
						//1. bool didCompleteRewardItemRequestResult
						String info = result+"";
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnDidCompleteRewardItemRequestResultForUnity", info);
						
					}
				});
			}
		});
		
	}

	public static void startLogging(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("IGAW_QA_3RD" , "start Logging");
				isLogging = true;

			}
		});
	}

}
