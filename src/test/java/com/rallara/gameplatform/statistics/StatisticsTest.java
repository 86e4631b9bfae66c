/*
 * Checks the statistics SDK end to end against the collector server from stubs. The first event
 * gets a uid issued by the server, and each log carries log, game, device and account sections. An
 * event that cannot be sent is kept in DBStore and goes out on a later sendStoreToServer. setUp
 * clears DBStore's static instance and calls RallaRaGA.init for each new application, and
 * awaitQuiet runs after each test so that one test's sends do not land in the next test's server
 * records. Requests run on threads named NetDataEngine.THREAD_NAME, so results are awaited at the
 * server or by polling the store.
 */
package com.rallara.gameplatform.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.rallara.gameplatform.statistics.base.SendEventLog;
import com.rallara.gameplatform.statistics.base.info.AccountInfo;
import com.rallara.gameplatform.statistics.base.info.ServiceInfo;
import com.rallara.gameplatform.statistics.base.stroe.DBStore;
import com.rallara.gameplatform.statistics.event.entity.UserDefineEventEntity;
import com.statistcs_http.kit.protocolbase.NetDataEngine;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		CollectorServer.start();
		// The server lives across tests, so earlier logs and issued uids are cleared.
		CollectorServer.reset();
		app = RuntimeEnvironment.getApplication();
		// DBStore keeps its database helper for the process; each test has a new application.
		Field instance = DBStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// With the field null, the next getInstance builds a helper on this test's application.
		instance.set(null, null);
		RallaRaGA.init(app);
	}

	/** Waits until the SDK's requests, and the sends of stored logs that follow them, have ended. */
	@After
	public void awaitQuiet() throws InterruptedException {
		// Scans all live threads every 50 ms, up to 100 rounds (about five seconds); returns once
		// no live thread carries the engine's name, and otherwise gives up without failing.
		for (int i = 0; i < 100; i++) {
			boolean busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				busy |= NetDataEngine.THREAD_NAME.equals(thread.getName()) && thread.isAlive();
			}
			if (!busy) {
				return;
			}
			Thread.sleep(50);
		}
	}

	private static HashMap<String, String> values(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}

	@Test
	public void firstEventActivatesThenArrivesWithGameInfo() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is Tokyo only while the event is created and sent, and is restored in
		// finally; the log time in milliseconds must still be within 60 s of now, so a local-time
		// shift of hours would fail.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			new UserDefineEventEntity("login", values("server", "s1")).send();
		} finally {
			TimeZone.setDefault(zone);
		}
		JSONObject log = CollectorServer.await(1).get(0);
		assertEquals("the event's time is now, in UTC", Calendar.getInstance().getTimeInMillis(), log.getJSONObject("logInfo").getLong("logTime"), 60000);
		String uid = ServiceInfo.getUid(app);
		// The uid stored on the device must be one the server issued, and the log carries it.
		assertTrue(CollectorServer.issuedUids.contains(uid));
		assertEquals(uid, log.getString("uid"));
		// A user-defined event's id gets the fe_ prefix, so "login" becomes "fe_login"; its values
		// arrive as a JSON string.
		assertEquals("fe_login", log.getJSONObject("logInfo").getString("eventId"));
		assertEquals("s1", new JSONObject(log.getJSONObject("logInfo").getString("eventValue")).getString("server"));
		JSONObject game = log.getJSONObject("gameInfo");
		assertEquals("101", game.getString("appId"));
		assertEquals("statistics-app-key", game.getString("appKey"));
		assertEquals("7", game.getString("companyId"));
		assertEquals("1.0", game.getString("gameVersion"));
		assertEquals("1", game.getString("channelId"));

		// The second event must not request another uid, so the count of issued uids stays the
		// same.
		int issued = CollectorServer.issuedUids.size();
		new UserDefineEventEntity("logout", null).send();
		assertEquals("fe_logout", CollectorServer.await(2).get(1).getJSONObject("logInfo").getString("eventId"));
		assertEquals(issued, CollectorServer.issuedUids.size());
	}

	/**
	 * Polls the record count up to 50 times, 100 ms apart.
	 */
	private static void awaitStored(DBStore store, long count) throws InterruptedException {
		for (int i = 0; i < 50 && store.getRecordCount() != count; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void eventSavedWhileCollectorIsDownIsSentLater() throws Exception {
		DBStore store = DBStore.getInstance(app);
		assertEquals(0, store.getRecordCount());
		// With the collector down, the event is written to the store.
		CollectorServer.up = false;
		new UserDefineEventEntity("offline", values("k", "v")).send();
		awaitStored(store, 1);
		assertEquals(1, store.getRecordCount());

		CollectorServer.up = true;
		SendEventLog sender = new SendEventLog(app);
		// Stored logs are sent, and the store is empty once the collector has accepted them.
		sender.sendStoreToServer();
		List<JSONObject> logs = CollectorServer.await(1);
		assertEquals("fe_offline", logs.get(0).getJSONObject("logInfo").getString("eventId"));
		assertEquals(0, store.getRecordCount());

		// The same sender's next fresh event is kept too when it cannot be sent.
		awaitQuiet();
		CollectorServer.up = false;
		sender.sendToServer("fe_again", "");
		awaitStored(store, 1);
		assertEquals(1, store.getRecordCount());
	}

	@Test
	public void accountInfoArrives() throws Exception {
		AccountInfo.setAccountID("acc1");
		AccountInfo.setAccountName("hero");
		AccountInfo.setAccountType("guest");
		AccountInfo.setServerID("s2");
		AccountInfo.setRoleID("r3");
		AccountInfo.setRoleName("mage");
		AccountInfo.setLevel(12);
		// Without phone-state permission the device fields still arrive, with an empty device id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		new UserDefineEventEntity("levelup", null).send();
		JSONObject log = CollectorServer.await(1).get(0);
		// Without the phone-state permission the device fields still arrive.
		assertEquals(Build.VERSION.RELEASE, log.getJSONObject("mobileInfo").getString("osVersion"));
		assertEquals("", log.getJSONObject("mobileInfo").getString("dvid"));
		JSONObject account = log.getJSONObject("accountInfo");
		// The seven account fields are joined into one string so that a single assert shows every
		// difference at once.
		assertEquals("acc1 hero guest s2 r3 mage 12", account.getString("accountID") + " " + account.getString("accountName") + " "
				+ account.getString("accountType") + " " + account.getString("serverID") + " " + account.getString("roleID") + " "
				+ account.getString("roleName") + " " + account.getInt("level"));
	}
}
