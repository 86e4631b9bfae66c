/*
 * Checks the install-then-retention flow of Tracker.conversionTrack against the install server
 * from stubs. An install request is repeated on later calls until one succeeds, and its reply is
 * stored in the default SharedPreferences as install_info. On a later day one retention request
 * goes out per day until the reply's retention days have passed. Requests run off the main thread,
 * so the tests poll the server or the preferences with short sleeps, about five seconds at most.
 */
package com.mobvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MobvistaServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		MobvistaServer.start();
		// The server keeps running across tests, so its recorded requests are cleared first.
		MobvistaServer.reset();
		app = RuntimeEnvironment.getApplication();
		// A new process: no install request of an earlier test is still awaited.
		Tracker.requesting = false;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Polls up to 50 times, 100 ms apart, idling the main looper each time so that a reply posted
	 * there can write the key.
	 */
	private void awaitStored(String key) throws InterruptedException {
		for (int i = 0; i < 50 && !prefs().contains(key); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void installThenOneRetentionADay() throws Exception {
		// An install request that fails is sent again on the next call.
		MobvistaServer.up = false;
		// With the server down this first install fails; the loop then waits for requesting to
		// drop, so the second call is not skipped as one still in flight.
		Tracker.conversionTrack(app, "campaign-1");
		MobvistaServer.await("install", 1);
		for (int i = 0; i < 50 && Tracker.requesting; i++) {
			Thread.sleep(100);
		}
		MobvistaServer.up = true;
		Tracker.conversionTrack(app, "campaign-1");
		// get(1) is the second, accepted install request; the failed first one is at index 0.
		Map<String, String> install = MobvistaServer.await("install", 2).get(1);
		assertEquals("campaign-1", install.get("mobvista_campuuid"));
		assertEquals("android", install.get("mobvista_pl"));
		awaitStored("install_info");
		ServerConfig config = ServerConfig.parse(prefs().getString("install_info", null));
		// Once the install is stored, the retention counter is 1 and the retention days come from
		// the server's reply.
		assertEquals(1, prefs().getInt("retent", 0));
		assertEquals(MobvistaServer.RETENTION_DAYS, config.getRetentionDays());

		// The next day: the install's day was yesterday.
		prefs().edit().putString("date", "yesterday").putLong("firstime", System.currentTimeMillis() - 24L * 60 * 60 * 1000).commit();
		// With the stored date changed and the first time a day back, this call is due a retention
		// request carrying the install's campaign UUID and this call's campaign as its source.
		Tracker.conversionTrack(app, "campaign-1");
		Map<String, String> retent = MobvistaServer.await("retent", 1).get(0);
		assertEquals(config.getCampaignUuid(), retent.get("mobvista_campuuid"));
		assertEquals("campaign-1", retent.get("mobvista_source"));
		// The stored date becomes today's once the retention request has been handled.
		for (int i = 0; i < 50 && prefs().getString("date", "").equals("yesterday"); i++) {
			Thread.sleep(100);
		}
		assertEquals(Tracker.todayDate(), prefs().getString("date", null));

		// A second call on the same day sends nothing more: still one retention and the two
		// install attempts.
		Tracker.conversionTrack(app, "campaign-1");
		Thread.sleep(500);
		assertEquals(1, MobvistaServer.all("retent").size());
		assertEquals(2, MobvistaServer.all("install").size());
	}

	@Test
	public void installIsReportedWithoutPhoneStatePermission() throws Exception {
		// Without phone-state permission the install still goes out, with an empty phone id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Tracker.conversionTrack(app, "campaign-3");
		Map<String, String> install = MobvistaServer.await("install", 1).get(0);
		assertEquals("campaign-3", install.get("mobvista_campuuid"));
		assertEquals("", install.get("mobvista_phoneid"));
	}

	@Test
	public void retentionStopsAfterItsDays() throws Exception {
		// A stored install whose first time is four days back, beyond its 3 retention days, gets
		// no retention request.
		String config = "{\"retent\":1,\"retentionDays\":3,\"campaignUuid\":\"u1\",\"retentParams\":\"a=b\"}";
		prefs().edit().putInt("retent", 1).putString("install_info", config)
				.putLong("firstime", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		Tracker.conversionTrack(app, "campaign-2");
		Thread.sleep(500);
		assertTrue(MobvistaServer.all("retent").isEmpty());
	}
}
