package com.kx.sgqyz.en.google3;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.igaworks.unity.plugin.CommonUnityPlugin;
import com.rallara.gameplatform.statistics.RallaRaGA;
import com.rallara.gameplatform.statistics.event.entity.UserDefineEventEntity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import jp.telvadex.tracking.android.unity.UnityConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CollectorServer;
import stubs.TrackingServer;

/**
 * The program's start (run by `mvn -q test -Dtest=GameStart`): opens the launcher under Robolectric
 * and makes the calls that the game's Unity scripts make, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		TrackingServer.start();
		CollectorServer.start();
		// Robolectric's device clock starts in 1970; the tracking SDK sends nothing with such a clock.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();
		System.out.println("Launcher: " + UnityPlayer.currentActivity.getClass().getName());

		CommonUnityPlugin.startApplication();
		CommonUnityPlugin.setUserId("player1");
		CommonUnityPlugin.startSession();

		UnityConnector.init(UnityPlayer.currentActivity, "advertisingId", "true");
		UnityConnector.track(UnityPlayer.currentActivity, "app-access-code", "");
		TrackingServer.await("track");

		RallaRaGA.init(UnityPlayer.currentActivity);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("userId", "player1");
		new UserDefineEventEntity("start", values).send();
		CollectorServer.await(1);
	}
}
