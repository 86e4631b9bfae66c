/*
 * Base for game-level tests. Before each test it resets static state left by earlier tests, starts
 * and clears the servers the SDK talks to, opens the game activity, and registers this object as
 * every observer ViewUtil accepts before calling initialize. Each callback appends a name-prefixed
 * string to results, a synchronized list. The helpers wait by idling the main looper and sleeping
 * 50 ms, up to 100 rounds, for a result, a started activity, a condition or a toast. open builds
 * started screens because Robolectric does not launch them by itself.
 */
package com.welriria.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.android.auth.IKXGoogleLoginObserver;
import com.igaworks.unity.plugin.CommonUnityPlugin;
import com.mobvista.Tracker;
import com.welriria.androidsdk.direct.pay.IKXDirectPayObserver;
import com.welriria.androidsdk.interf.IKXResultObserver;
import com.welriria.androidsdk.pay.IKXPayObserver;
import com.welriria.androidsdk.platform.pay.IKXPlatformPayObserver;
import com.welriria.androidsdk.util.HttpTool;
import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.MobvistaServer;
import stubs.TrackingServer;

/**
 * The game: its activity, which initializes the SDK, and observers that keep every result.
 */
public abstract class GameTestBase implements IKXResultObserver, IKXPayObserver, IKXPlatformPayObserver,
		IKXDirectPayObserver, IKXGoogleLoginObserver {
	protected Activity game;
	/**
	 * Filled by callbacks from whatever thread delivers them; iterating a synchronized list needs
	 * its lock, which await takes.
	 */
	protected final List<String> results = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startGame() throws Exception {
		// A new process: HttpTool keeps its progress dialog, which belonged to an earlier test's screen.
		Field progress = HttpTool.class.getDeclaredField("updateLoginProgress");
		progress.setAccessible(true);
		progress.set(null, null);
		// and the install tracker is not waiting for an earlier test's install reply.
		Field requesting = Tracker.class.getDeclaredField("requesting");
		requesting.setAccessible(true);
		requesting.set(null, false);
		AccountServer.start();
		AccountServer.reset();
		TrackingServer.start();
		MobvistaServer.start();
		// Moves the shadow clock from its 1970 start to the real time before the SDK reads it.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		game = Robolectric.buildActivity(CommonUnityPlugin.class).setup().get();
		// Observers are registered before initialize, so no result produced during initialization
		// is missed.
		ViewUtil.registerIKSResultObserver(this);
		ViewUtil.regisgerIkXPayObserver(this);
		ViewUtil.regisgerIKXPlatformPayObserver(this);
		ViewUtil.regisgerIKXDirectPayObserver(this);
		ViewUtil.initialize(game, "1", "1.0", "f1", "init-extra");
		// Set after initialize, so whatever initialize left in it is replaced with true.
		ViewUtil.isfirstcheck = true;
		idle();
	}

	public void loginResult(String result) { results.add("loginResult " + result); }
	public void logoutResult(String result) { results.add("logoutResult " + result); }
	public void startsResult(String result) { results.add("startsResult " + result); }
	public void addroleResult(String result) { results.add("addroleResult " + result); }
	public void iospayResult(String result) { results.add("iospayResult " + result); }
	public void billingResult(String result) { results.add("billingResult " + result); }
	public void platformBillingResult(String result) { results.add("platformBillingResult " + result); }
	public void directBillingResult(String result) { results.add("directBillingResult " + result); }
	public void googleLoginResult(String result) { results.add("googleLoginResult " + result); }

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until a result starting with the prefix arrives (five seconds at most). */
	protected String await(String prefix) throws InterruptedException {
		// Each round idles first so that posted callbacks can add results; the first match wins,
		// with the prefix cut off and the rest trimmed, e.g. "loginResult ok" with prefix
		// "loginResult" gives "ok"; returns null if nothing matches in time.
		for (int i = 0; i < 100; i++) {
			idle();
			synchronized (results) {
				for (String result : results) {
					if (result.startsWith(prefix)) {
						return result.substring(prefix.length()).trim();
					}
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Runs the main looper until the activity starts another one (five seconds at most). */
	protected static Intent awaitStarted(Activity from) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idle();
			// getNextStartedActivity removes the intent from the shadow's queue, so each started
			// activity is returned once.
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start and resume, so the screen's views exist when a test types into
		// them.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		return controller.get();
	}

	protected static <T extends Activity> T openStarted(Class<T> screen, Intent started) {
		// Fails the test at once when awaitStarted timed out and returned null.
		assertNotNull(started);
		return open(screen, started);
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity activity, String id) {
		// Ids are resolved by resource name through ResourceUtil, so tests pass the layout's id
		// strings.
		return (V) activity.findViewById(ResourceUtil.getResourcesIdByName(activity, "id", id));
	}

	protected static void type(Activity activity, String id, String text) {
		TextView field = view(activity, id);
		field.setText(text);
		field.requestFocus();
		// Focus is set on the view and on the activity's shadow, so code asking the activity for
		// its focused view finds this field.
		shadowOf(activity).setCurrentFocus(field);
	}

	/** Runs the main looper until the condition holds (five seconds at most). */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
	}

	/** Runs the main looper until the latest toast shows the string (five seconds at most), and asserts it. */
	protected static void assertToast(String name) throws InterruptedException {
		// The wait can end without the toast; the assertEquals after it then fails, showing both
		// texts.
		idleUntil(() -> string(name).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(string(name), ShadowToast.getTextOfLatestToast());
	}

	protected static String string(String name) {
		// Names are resolved against ViewUtil.mContext rather than a test's activity.
		return ViewUtil.mContext.getString(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", name));
	}
}
