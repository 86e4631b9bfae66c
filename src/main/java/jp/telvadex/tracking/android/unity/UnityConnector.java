/*
 * Static bridge for calls from Unity into the tracking code. Most methods first store the given
 * access code through MetaDataProxy and then delegate to GrandConnector, so the code is set before
 * the delegated call runs. track sends tracking data through Rest on a background thread, after
 * either forcing a browser open or letting TrackVirgin decide whether to open one. When no
 * redirect URL is configured, backStartPage brings the Unity activity back to the front.
 */
package jp.telvadex.tracking.android.unity;

import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import jp.telvadex.tracking.android.Application;
import jp.telvadex.tracking.android.GrandConnector;
import jp.telvadex.tracking.android.Rest;
import jp.telvadex.tracking.android.TrackVirgin;
import jp.telvadex.tracking.android.bland.Service;
import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.utils.GrandDevice;
import jp.telvadex.tracking.android.utils.Logger;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

/**
 * Unityからの呼び出しを受けるクラスです。
 *
 */
@SuppressWarnings("deprecation")
public final class UnityConnector {

	/**
	 * インスタンスの生成ができないようにprivateとします。
	 */
	private UnityConnector() {
	}

	public static void addCourse(Activity activity, String AccessCode, String id,
			String name) {
		MetaDataProxy.putString(activity, MetaData.AccessCode, AccessCode);
		GrandConnector.addCourse(activity, id, name);
	}

	/**
	 * Action起動の場合
	 * 元の起動画面に戻します。
	 *
	 * @param activity
	 */
	private static void backStartPage(final Activity activity){

		// Polls the top task every 700 ms while the system app chooser is in front, so the
		// relaunch waits until the user has picked an app.
		boolean isSelectActivityShown = true;

		while(isSelectActivityShown) {
		    ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
		    ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);

		    if(!"com.android.internal.app.ResolverActivity".equals(runningTaskInfo.topActivity.getClassName())){

		        isSelectActivityShown = false;
		        // One more pause after the chooser is gone gives the chosen app time to come up
		        // before the relaunch.
		        sleep();


		    }else{
		        sleep();

		    }

		}


			// Default target when no Activity entry is configured; a non-empty entry replaces it.
			String className ="com.unity3d.player.UnityPlayerNativeActivity";

			if(MetaDataProxy.getString(activity, MetaData.Activity)!=null&&MetaDataProxy.getString(activity, MetaData.Activity).length()>0){
			    className= MetaDataProxy.getString(activity, MetaData.Activity);
			}


			Intent setIntent = new Intent();

			setIntent.setClassName(activity.getApplicationContext().getPackageName(), className);
			// NEW_TASK is needed because the activity is started through the application context,
			// not an activity.
			setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


			activity.getApplicationContext().startActivity(setIntent);
	}

	public static void changeCourse(Activity activity, String AccessCode, String id,
			String name) {
		MetaDataProxy.putString(activity, MetaData.AccessCode, AccessCode);
		GrandConnector.changeCourse(activity, id, name);
	}

	public static void event(Activity activity, String AccessCode,String eventName) {
		event(activity,AccessCode,eventName,null);
	}

	public static void event(Activity activity, String AccessCode,String eventName,String data) {
		MetaDataProxy.putString(activity, MetaData.AccessCode, AccessCode);
		GrandConnector.event(activity,eventName,data);
	}

	public static String getBrowserUrl(Activity activity, String AccessCode){
		MetaDataProxy.putString(activity, MetaData.AccessCode, AccessCode);
		return GrandConnector.getBrowserUrl(activity ,null);
	}

	public static String getDeviceId(Activity activity) {
		return GrandDevice.getId(activity);
	}

	public static void init(Activity activity, String deviceId,String hash) {
		MetaDataProxy.putString(activity, MetaData.deviceId, deviceId);
		// Boolean.valueOf gives true only for "true" in any letter case; null or any other text
		// stores false.
		MetaDataProxy.putBoolean(activity, MetaData.hash, Boolean.valueOf(hash));
	}

	public static void removeCourse(Activity activity, String AccessCode, String id,String name) {
		MetaDataProxy.putString(activity, MetaData.AccessCode, AccessCode);
		GrandConnector.removeCourse(activity, id,name);
	}

	private static void sleep() {

		try{
		// A fixed 700 ms pause used by both the browser wait and the chooser wait. An interrupt
		// only ends it early and is printed.
		Thread.sleep(700);
		}catch (InterruptedException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * トラッキングデータ送信
	 *
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	public static void track(final Activity activity, String AccessCode,String SIMCardInfo) {
		MetaDataProxy.putString(activity, MetaData.AccessCode, AccessCode);

		Logger.setup(activity);

		try {
			// Forced path: the browser opens on the calling thread. The wait, the optional return,
			// the Application setup and the send run on a worker thread.
			if(TrackVirgin.isOpenBrowserByForce(activity)){
				new TrackVirgin().openBrowserByForce(activity, null);

				new Thread(new Runnable () {
					public void run() {
						try {
							sleep();

							// リダイレクト先が無い場合は起動画面に戻す
							if(MetaDataProxy.getString(activity, MetaData.RedirectUrl)==null||MetaDataProxy.getString(activity, MetaData.RedirectUrl).length()==0){
								backStartPage(activity);
							}

							Application.generate(activity);

							Rest rest = new Rest(activity);
							rest.track();

						} catch (Exception e) { // NOPMD
							Logger.error(Service.name.getText() + " Track", "trackのデータ送信が失敗しました",
									e);
						}
					}
				}).start();

			}else{

				// Normal path: all the work runs off the calling thread. The return to the start
				// page gets its own thread, so its polling loop does not delay the send below.
				new Thread(new Runnable () {
					public void run() {

						try {
							Application app = Application.generate(activity);

							boolean isBrowserStart = new TrackVirgin().openBrowser( activity, null, app);

							if(MetaDataProxy.getString(activity, MetaData.RedirectUrl)==null&&isBrowserStart){

								// 待機
								sleep();

								// 新しいスレッド起動
								Thread thread = new Thread(new Runnable() {
									public void run() {

										// 起動画面に戻す
										backStartPage(activity);


									}
								});
								thread.start();

							}

							// The data is sent whether or not a browser was opened.
							Rest rest = new Rest(activity);
							rest.track();

						} catch (Exception e) { // NOPMD
							Logger.error(Service.name.getText() + " Track", "アプリ起動に失敗しました",
									e);
						}

					}
				}).start();
			}
		} catch (Exception e) { // NOPMD
			// Catches failures from the forced browser open and from starting the threads; errors
			// inside the workers are logged by their own handlers.
			Logger.error(Service.name.getText() + " Track", "アプリ起動に失敗しました",
					e);
		}

	}
}
