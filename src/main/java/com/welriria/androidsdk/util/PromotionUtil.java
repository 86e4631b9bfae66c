/*
 * Static helpers that forward app start, session, purchase and first-run events to several
 * third-party tracking and ad SDKs, so callers need not reach those SDKs directly. No state is
 * kept here; each call stands alone, and pairing calls such as adbrixStartSession with
 * adbrixEndSession is left to callers.
 */
package com.welriria.androidsdk.util;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.welriria.androidsdk.pay.ProductBean;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.mobvista.Tracker;

import it.partytrack.sdk.Track;

import jp.telvadex.tracking.android.GrandConnector;

public class PromotionUtil {

   
	
	public static void mobvistaStart(Context appContext,String device){
		Tracker.conversionTrack(appContext, device);
	}
	public static void chartboostStart(Context context,String appid,String appSignature){
		// The context must really be an Activity, or this cast throws ClassCastException.
		Chartboost.startWithAppId((Activity) context, appid, appSignature);
	}
	public static void trackStart(Context context,int analysisType,String igaworksKey){
		Track.start(context, analysisType, igaworksKey);
	}
	
	public static void appsflyerStart(Context appContext,String AFKey){
	}
	
	public static void adbrixStartApplication(Context mAppContext){
		IgawCommon.startApplication(mAppContext);		
	}
	
	public static void adbrixStartSession(Context mContext){
		IgawCommon.startSession(mContext);
	}
	
	public static void partyTrackPayment(ProductBean mBean,int type){
		// The price string is parsed with Float.valueOf, so a price such as "4.99" works but a
		// non-numeric or null price throws.
		Track.payment(mBean.getGold(), Float.valueOf(mBean.getPrice()), mBean.getPrice_currency_code(), type);
	}
	
	public static void adbrixPayment(String value){
		IgawAdbrix.buy(value);
	}
	
	public static void facebookActivateApp(final Context mContext,final String appId){
	}
	
	public static void adbrixFirstTimeExperience(String value){
		IgawAdbrix.firstTimeExperience(value);
	}
	
	public static void interspaceStart(Context mContext){
		// The application context is passed on, not the given context itself.
		GrandConnector.track(mContext.getApplicationContext());
	}
	
	/**
	 * Takes no context, unlike adbrixStartSession, which it closes.
	 */
	public static void adbrixEndSession(){
		IgawCommon.endSession();
	}
}
