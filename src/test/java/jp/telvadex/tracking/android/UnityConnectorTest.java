/*
 * Robolectric tests for UnityConnector, which sends the same tracking events as GrandConnector but
 * takes the access code as an argument of each call. TrackingServer records the requests, and a
 * CommonUnityPlugin activity plays the game.
 */
package jp.telvadex.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.igaworks.unity.plugin.CommonUnityPlugin;

import java.util.Collections;
import java.util.List;

import jp.telvadex.tracking.android.unity.UnityConnector;
import jp.telvadex.tracking.android.utils.Crypto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class UnityConnectorTest {
	private Activity game;

	@Before
	public void setUp() throws Exception {
		TrackingServer.start();
		TrackingServer.reset();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		game = Robolectric.buildActivity(CommonUnityPlugin.class).setup().get();
	}

	@Test
	public void initChoosesIdTypeAndHash() {
		// "false" gives the plain 36-character UUID. After init with "true" the id is its MD5, so
		// the same device id is kept across both inits.
		UnityConnector.init(game, "uuid", "false");
		String plain = UnityConnector.getDeviceId(game);
		assertEquals(36, plain.length());
		UnityConnector.init(game, "uuid", "true");
		assertEquals(Crypto.encryptMd5(plain), UnityConnector.getDeviceId(game));
	}

	/**
	 * Polls the application's started activities up to 50 times, 100 ms apart (about 5 s), because
	 * a start may come later than the call; gives null if none comes.
	 */
	private Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void trackOpensTheBrowserThenReturnsToTheGame() throws Exception {
		// The task list is faked with the game on top, and the test expects the activity brought
		// back after the browser to be that one.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(game, CommonUnityPlugin.class);
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		TrackingServer.browserStatus = "active";
		UnityConnector.track(game, "unity-code", null);
		TrackingServer.Request track = TrackingServer.await("track");
		// The access code from the call is sent both as the track field and as the status call's
		// auth.
		assertEquals("unity-code", track.fields.get("accessCode"));
		assertEquals("unity-code", TrackingServer.all().get(0).auth);
		// The browser opens first, then a second start returns to the game activity.
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		Intent back = nextStarted();
		assertNotNull(back);
		assertEquals(CommonUnityPlugin.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void eventsCoursesAndBrowserUrl() throws Exception {
		UnityConnector.event(game, "unity-code", "stageClear", "member9");
		assertEquals("member9", TrackingServer.await("event").fields.get("memberId"));
		UnityConnector.addCourse(game, "unity-code", "vip", "member9");
		TrackingServer.await("course", 1);
		UnityConnector.changeCourse(game, "unity-code", "vip2", "member9");
		TrackingServer.await("course", 2);
		UnityConnector.removeCourse(game, "unity-code", "vip2", "member9");
		List<TrackingServer.Request> courses = TrackingServer.await("course", 3);
		// One joined string checks all three event types and codes in order.
		assertEquals("courseAdd vip courseChange vip2 courseRemove vip2",
				courses.get(0).fields.get("eventType") + " " + courses.get(0).fields.get("eventCode") + " "
						+ courses.get(1).fields.get("eventType") + " " + courses.get(1).fields.get("eventCode") + " "
						+ courses.get(2).fields.get("eventType") + " " + courses.get(2).fields.get("eventCode"));
		assertEquals("unity-code", courses.get(2).fields.get("accessCode"));
		assertTrue(UnityConnector.getBrowserUrl(game, "unity-code").startsWith("https://browser.tracking.example/app/virgin?xa="));
	}
}
