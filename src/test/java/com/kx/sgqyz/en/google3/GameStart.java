/*
 * Starts the app from its launcher activity under Robolectric, then makes the calls the game's
 * scripts make, in order: the plugin's start-up and session calls, install tracking, a statistics
 * event, SDK initialisation, login and a payment screen. The servers in stubs are started first,
 * and after each step the test waits on the matching server, or idles the main looper, before the
 * next call. Results come back through the IKXResultObserver methods, which only print them.
 */
package com.kx.sgqyz.en.google3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.igaworks.unity.plugin.CommonUnityPlugin;
import com.rallara.gameplatform.statistics.RallaRaGA;
import com.rallara.gameplatform.statistics.event.entity.UserDefineEventEntity;
import com.unity3d.player.UnityPlayer;
import com.welriria.androidsdk.interf.IKXResultObserver;
import com.welriria.androidsdk.util.ViewUtil;

import java.util.HashMap;

import jp.telvadex.tracking.android.unity.UnityConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AccountServer;
import stubs.CollectorServer;
import stubs.MobvistaServer;
import stubs.TrackingServer;

/**
 * The program's start (run by `mvn -q test -Dtest=GameStart`): opens the launcher under Robolectric
 * and makes the calls that the game's Unity scripts make, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart implements IKXResultObserver {
	/**
	 * Each callback prints its name with the result, so the console shows the order results
	 * arrived in.
	 */
	public void loginResult(String result) { System.out.println("loginResult " + result); }
	public void logoutResult(String result) { System.out.println("logoutResult " + result); }
	public void startsResult(String result) { System.out.println("startsResult " + result); }
	public void addroleResult(String result) { System.out.println("addroleResult " + result); }
	public void iospayResult(String result) { System.out.println("iospayResult " + result); }

	@Test
	public void start() throws Exception {
		TrackingServer.start();
		CollectorServer.start();
		MobvistaServer.start();
		AccountServer.start();
		// Robolectric's device clock starts in 1970; the tracking SDK sends nothing with such a clock.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class comes from the package's launch intent rather than being named here;
		// setup then runs it through create, start and resume.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();
		// Every later call takes currentActivity as its activity, so the launcher's setup has to
		// have set it.
		System.out.println("Launcher: " + UnityPlayer.currentActivity.getClass().getName());

		CommonUnityPlugin.startApplication();
		CommonUnityPlugin.setUserId("player1");
		CommonUnityPlugin.startSession();

		UnityConnector.init(UnityPlayer.currentActivity, "advertisingId", "true");
		UnityConnector.track(UnityPlayer.currentActivity, "app-access-code", "");
		// Blocks until the tracking server has recorded a track request, so the next step starts
		// after that send.
		TrackingServer.await("track");

		RallaRaGA.init(UnityPlayer.currentActivity);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("userId", "player1");
		new UserDefineEventEntity("start", values).send();
		// Blocks until the collector has recorded one log.
		CollectorServer.await(1);

		ViewUtil.registerIKSResultObserver(this);
		ViewUtil.initialize(UnityPlayer.currentActivity, "1", "1.0", "f1", "init");
		// initialize sends an install request; waiting for it and then idling the main looper lets
		// the replies posted there run before login.
		MobvistaServer.await("install", 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The JSON says which login options are offered; login starts a new screen, which
		// Robolectric does not launch by itself, so the intent is taken from the shadow's queue
		// and set up by hand.
		ViewUtil.login("s1", "{\"fb\":true,\"kuaike\":true,\"naver\":false,\"google\":true}", "login");
		Intent screen = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
		System.out.println("Screen opened: " + screen.getComponent().getClassName());

		// The last argument describes the direct web payment option; like login, this starts a
		// screen that is opened the same way.
		ViewUtil.payInterface(AccountServer.testUserId(), "role1", "s1", "remark",
				"{\"direct_platform_01\":\"web1\",\"direct_title\":\"Web pay\",\"interface_title\":\"Pay\"}");
		screen = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
		System.out.println("Screen opened: " + screen.getComponent().getClassName());
	}
}
