/*
 * Abstract base for per-platform SDK adapters: subclasses implement login, charge and lifecycle
 * hooks, while this class keeps the host activity, listener and main-thread handler in static
 * fields. createInstance must run first. It stores the activity and listener, starts StatService
 * analytics, builds the handler and then calls onCreateInstance. sendMessage tags a bundle with an
 * event type and posts it through that handler, so the listener gets it on the main thread.
 * setupNotification schedules local notifications with AlarmManager, using the date helpers to
 * turn a time of day into epoch seconds.
 */
package com.kx.androidsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.kx.sgqyz.R;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@SuppressLint("SimpleDateFormat")
public abstract class BaseSdk {
   

	/**
	 * Event type strings; sendMessage stores its type argument under NotificationTypeKey, so a
	 * listener can read which event a bundle carries.
	 */
	public static final String IAPNotification ="IAPNotification"; 
	public static final String AccountSwitchNotification="AccountSwitchNotification";
	public static final String LoginNotification="LoginNotification";
	public static final String LogoutNotification="LogoutNotification";
	public static final String GoMarketNotification="GoMarketNotification"; 
	public static final String INITSDKNotification="INITSDKNotification"; 
	public static final String NotificationTypeKey="NotificationTypeKey";
	public static final String NotificationResult ="result";
	public final static String NotificationKey_dataSignature ="dataSignature"; 

	public static final String NotificationKey_googlecharge = "googlecharge";
	// IAP events
	public static final String NotificationKey_token = "token";
	public static final String NotificationKey_userId = "userId";
	public final static String NotificationKey_orderId ="orderId";
	public final static String NotificationKey_productName="productName"; 
	public final static String NotificationKey_purchaseData="purchaseData";
	
	
	/**
	 * Static, so every BaseSdk instance shares the activity, listener and handler set by the
	 * latest createInstance; all three are null until then.
	 */
	static protected Activity _context = null;
	static protected SdkNotificationListener _listener = null;
	static protected Handler handler = null;
	/**
	 * Static list shared by all instances; addSupportedFunction keeps its entries unique.
	 */
	final static protected List<String> functionsName =new ArrayList<String>();
	
	  /**
	   * The only msg.what value the handler dispatches; messages with any other code are ignored.
	   */
	  private static final int GCSDKNotification=1001;
	    /**
	     * Maps each notificationKey to a PendingIntent request code, given out as 0, 1, 2 in
	     * first-seen order; it lives only in memory and starts empty with each process.
	     */
	    private static Map<String,Integer> notificationIds=new HashMap<String,Integer>();
	    private static final String PN_TYPE_TIME_REPEAT ="time_repeat";
	    private static final String PN_TYPE_TIME_DELAY="time_delay";
	    
	protected boolean isInit = false;
	/**
	 * Each constant carries a code string; the codes are not unique (NOSDK and HEYSHELLSDK both
	 * hold "20"), so a code cannot be mapped back to a single constant.
	 */
	protected enum SDKPlatforms {	
		NOSDK("20"),
		FLNODESDK("28"),
		HEYSHELLSDK("20"),
		GAMESDK("29"),
		KUAIYONGSDK("30"),
		YOUXIDUOSDK("31"),
		YIJIESDK("32"),
		MEIZUSDK("33"),
		VIVOSDK("34"),
		OPPOSDK("35"),
		NINESPLAYSDK("36"),
		BAIDUSDK("37"),
		JINLISDK("38"),
		GOOGLECHARGE("10");
		private final String value;
		private SDKPlatforms(String value) { this.value = value; }  
		public String getValue() { return value; }
	}
	
   
	/**
	 * Platform subclasses supply these; onNewIntent, onActivityResult and onKeyDown take the same
	 * parameters as the Activity callbacks of those names.
	 */
	public abstract void initSDK(String notifyHandler);
	public abstract void login(String notifyHandler);
	public abstract void accountSwitch(String notifyHandler);
	public abstract void logout(String notifyHandler);
	public abstract String getPlatform();
	public abstract String getIsLogined();
	public abstract String getAccountId();
	public abstract String getChargePlatform();
	public abstract void charge(String data);
	public abstract void setRoleData(String data);
	public abstract void reportLogin(String data);
	public abstract void share(String data);
	public abstract void onCreateInstance();
	public abstract void hideToolBar();
	public abstract void onDestroy();
	public abstract void onStart(); 
	public abstract void onRestart();
	public abstract void onStop();
	public abstract void onPause();
	public abstract void showToolBar();
	public abstract void onNewIntent(Intent intent);
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void sendTrackEvent(String string);
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);
    public abstract void onResume();
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	
	private Boolean useGCM=false;
	
	public void addSupportedFunction(String name){
		if (!isFunctionSupported(name))
			functionsName.add(name);
    }

	public boolean isFunctionSupported(String name){
		return functionsName.contains(name);
	}
	

	
	/**
	 * Mutates the caller's bundle by adding the type. If createInstance has not run yet, handler
	 * is null and the message is dropped silently.
	 */
	public void sendMessage(String type,Bundle data) {
	    	Message msg = new Message();   
	    	msg.what = GCSDKNotification;
	    	data.putString(NotificationTypeKey, type);
	    	
	    	msg.setData(data);   		 		
	    	if (handler != null)
	    		handler.sendMessage(msg); 
	}
	
	public void createInstance(Activity activity,SdkNotificationListener listener){
	    
		// Set before anything else, because the stat setup, the handler and onCreateInstance all
		// read _context.
		_context = activity;
		_listener = listener;
		
		
		 StatConfig.setDebugEnable(false);
	     StatConfig.setAppKey("YOUR_MTA_APP_KEY");
	        
	        StatConfig.initNativeCrashReport(_context,null);
	        StatConfig.setInstallChannel(CommonUtil.getAppID(_context));
	        // A MtaSDkException from starting the stat service is swallowed, and setup continues.
	        try {
				  StatService.startStatService(activity, "AppKey", "2.0.2");

			} catch (MtaSDkException e) {
			}
	        
    	    Properties properties = new Properties(); 
		    StatService.trackCustomKVEvent(_context, "appstart", properties);
		
			// Bound to the activity's main looper, so _listener.handleMessage always runs on the
			// main thread, whatever thread called sendMessage.
			handler = new Handler(_context.getMainLooper()){
				public void handleMessage(Message msg){
					 switch (msg.what) { 
					 case GCSDKNotification:
						 _listener.handleMessage(msg.getData());
					 }
				}
				
			};	
			// Called last, so a subclass's onCreateInstance can rely on _context, _listener and
			// handler being set.
			onCreateInstance();
	}
    
    
    
    
    protected int getResourceId(String name,String type){
    	// Returns 0 when no resource of that name and type exists in the app package.
    	return _context.getResources().getIdentifier(name, type, _context.getPackageName());
    }
    
    public String getMetadata(String json){
    	Bundle data  = CommonUtil.strings2Bundle(json);
    	// Reads the "name" entry of the parsed bundle, with "name" as the fallback argument, and
    	// returns the manifest metadata of that name through CommonUtil.
    	return CommonUtil.getMetaData(_context, CommonUtil.getValueWithDefaultValue(data,"name","name"));
    }
    
    /**
     * Back must be pressed twice within 2000 ms to exit. A press at time t shows the toast; a
     * second press at t+1500 finishes the activity and ends the process, while one at t+2500 shows
     * the toast again. Always returns true.
     */
    public boolean onBackPressed(){
    	if ((System.currentTimeMillis() - exitTime) > 2000)
    	{
    		Toast.makeText(_context.getApplicationContext(), R.string.back_exit,Toast.LENGTH_SHORT).show(); 
    		exitTime = System.currentTimeMillis();

    	}else{
    		_context.finish();
    		System.exit(0);
    	}
    	return true;
    }
    
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) _context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = _context.getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        // Returns true only if a running process has this package's name and foreground
        // importance; a null process list gives false.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
    public Boolean getUseGCM() {
		return useGCM;
	}
	public void setUseGCM(Boolean useGCM) {
		this.useGCM = useGCM;
	}
	
	public void goMarket(String data){
    	
    }

	public void createNotification(String title, String content){

	}

	@SuppressLint("SimpleDateFormat")
	public String dateToStr(Date date) { 		
		// Writes the date as yyyy:MM:dd with colons, the same date part that strToDate's pattern
		// expects.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd");				
 		return sdf.format(date);
 	}
	
	/**
	 * Joins the date and time with one space and parses them as yyyy:MM:dd HH:mm:ss in the default
	 * time zone; returns null when parsing fails.
	 */
	public Date strToDate(String dStr, String tStr) { 
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
 		Date d = null; 		
 		try { 
 			d = sdf.parse(dStr.concat(" ").concat(tStr));
 		} catch (ParseException e) { 
 			e.printStackTrace();  
 		} 
 		return d; 
 	} 

	
	
	public Date getNow() {
 		return new Date();
 	} 
	
	/**
	 * Returns epoch seconds, not milliseconds: the time of day on the given date plus day whole
	 * days. For time 08:30:00 and day 2, it gives that date's 08:30 plus 172800 seconds.
	 */
	public long getNextDay(String now, String time, String day) { 		
 		long s; 
 		Date d = strToDate(now, time); 
 		s = d.getTime()/1000 + Integer.parseInt(day) * 60 * 60 * 24;  
 		return s; 		 		 				
 	} 
	
	/**
	 * Reads the key, type, content, time and day_delay fields and reuses one request code per key.
	 * It always cancels the earlier alarm for that key, then schedules a new one only for the two
	 * known types.
	 */
	public void setupNotification(String json){
		 Bundle data  = CommonUtil.strings2Bundle(json);
		 String notificationKey =CommonUtil.getValueWithDefaultValue(data,"notificationKey","0");
		 String notificationType =CommonUtil.getValueWithDefaultValue(data, "notificationType","0");
		 String notificationContent =CommonUtil.getValueWithDefaultValue(data, "notificationContent","0");
		 String time =CommonUtil.getValueWithDefaultValue(data, "time","0");
		 String dayDelay =CommonUtil.getValueWithDefaultValue(data, "day_delay","0"); //天方式倒计时使用的字段
		 int id;
		    // The same key always gets the same request code, so rescheduling it replaces the old
		    // alarm instead of adding a second one.
		    if(notificationIds.containsKey(notificationKey)) {
		        id = notificationIds.get(notificationKey);
		    } else {
		        id = notificationIds.size();
		        notificationIds.put(notificationKey, id);
		    }
		    Intent intent = new Intent();
		    intent.putExtra("id", id);
		    intent.putExtra("notificationContent", notificationContent);
		    intent.setAction("com.kx.sgqyz");
		    // FLAG_CANCEL_CURRENT replaces any pending intent with this request code, so the
		    // extras always carry the latest content.
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(_context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		    
		    AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		    alarmManager.cancel(pendingIntent);
		  	   
		    Calendar calendar = Calendar.getInstance();
		    // Daily type: time is a time of day and day_delay is a count of days. The first alarm
		    // falls at today's time plus day_delay days; if that moment has already passed,
		    // nothing is scheduled.
		    if (notificationType.compareTo(PN_TYPE_TIME_REPEAT) == 0) {
		        // Time interval (in seconds)
		    	 long s = getNextDay(dateToStr(getNow()),time,dayDelay);          
		    	 long sysTime = SystemClock.elapsedRealtime();
		    	
		    	long curTime = System.currentTimeMillis()/1000; 
		    	long delta = s - curTime;		    	
		    	if (delta > 0){
		    		   // The wall-clock gap delta is added to elapsedRealtime, because the
		    		   // ELAPSED_REALTIME clock counts from boot. The alarm then repeats every
		    		   // 86400000 ms, one day, and the repeats may drift.
		    		   alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, sysTime + delta * 1000 , 1*24*60*60*1000, pendingIntent);      		    		
		    	}	    	    
	        }else if (notificationType.compareTo(PN_TYPE_TIME_DELAY) == 0) {
		    	// Delay type: time is a number of seconds from now, for example 30 gives an alarm
		    	// 30 seconds later on the wall clock. A value of 0 or less sets no alarm, and a
		    	// non-numeric value throws NumberFormatException.
		    	int dd  = Integer.parseInt(time);
		    	if(dd>0){
			    	calendar.add(Calendar.SECOND, dd);
			        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);		    		
		    	}		        
	        }	    
	}
	
}
