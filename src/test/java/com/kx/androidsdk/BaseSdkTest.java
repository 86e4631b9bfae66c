/*
 * Drives GameSdk, a BaseSdk subclass with empty hooks, inside a Robolectric activity to check
 * BaseSdk's shared behaviour: message delivery before and after createInstance, alarm-backed local
 * notifications, the back-press toast, manifest meta-data lookup and the supported-function list.
 * setUp builds a fresh activity and SDK for each test. Most tests then call create(), which
 * registers a listener that records each Bundle and checks that it arrives on the main looper.
 * Posted work runs only when a test idles the main looper's shadow, so each send is followed by
 * idle() before anything is checked.
 */
package com.kx.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseSdkTest {
	private Activity activity;
	private GameSdk sdk;
	/**
	 * Every Bundle the listener received, in arrival order; JUnit makes a new test instance per
	 * test, so each test starts with an empty list.
	 */
	private final List<Bundle> received = new ArrayList<Bundle>();

	@Before
	public void setUp() {
		// handler is a static field, so it would otherwise keep whatever an earlier test in the
		// same JVM left in it.
		BaseSdk.handler = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = new GameSdk();
	}

	private void create() {
		sdk.createInstance(activity, new SdkNotificationListener() {
			@Override
			public void handleMessage(Bundle data) {
				// A message handed over on any thread but the main one fails the test here, during
				// the idle that delivers it.
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				received.add(data);
			}
		});
	}

	@Test
	public void sendMessageReachesListenerOnlyAfterCreateInstance() {
		Bundle early = new Bundle();
		sdk.sendMessage(BaseSdk.LoginNotification, early);
		// Idling runs all posted work, so an empty list afterwards means the message sent before
		// createInstance was dropped, not queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(received.isEmpty());

		create();
		assertTrue(sdk.created);
		Bundle data = new Bundle();
		data.putString(BaseSdk.NotificationKey_userId, "u1");
		// The listener sees the caller's keys plus the type under NotificationTypeKey, as the next
		// asserts show.
		sdk.sendMessage(BaseSdk.IAPNotification, data);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
		assertEquals(BaseSdk.IAPNotification, received.get(0).getString(BaseSdk.NotificationTypeKey));
		assertEquals("u1", received.get(0).getString(BaseSdk.NotificationKey_userId));
	}

	@Test
	public void delayedNotificationIsShownByTheBroadcast() throws Exception {
		create();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		// The argument is a #-separated key/value list; time_delay with time 60 means 60 seconds
		// from now, so the trigger must lie 60000 ms after the clock readings taken around the
		// call.
		sdk.setupNotification("notificationKey#delay#notificationType#time_delay#time#60#notificationContent#Hello");
		// The same notificationKey again replaces the first alarm instead of adding one: one alarm
		// remains, and its text is the second one's.
		sdk.setupNotification("notificationKey#delay#notificationType#time_delay#time#60#notificationContent#Hello again");
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);

		// Sending the alarm's PendingIntent delivers its broadcast; idling then lets the receiver
		// post the notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Hello again", shadowOf(shown.get(0)).getContentText().toString());
	}

	@Test
	public void repeatingNotificationOnlyForATimeStillAhead() {
		create();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// time_repeat takes a time of day; 00:00:00 is already behind the clock today, so nothing
		// is scheduled.
		sdk.setupNotification("notificationKey#past#notificationType#time_repeat#time#00:00:00#notificationContent#Past");
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// 23:59:59 is still ahead, so a daily alarm on the elapsed-realtime clock is set, with
		// interval 24*60*60*1000 = 86400000 ms.
		sdk.setupNotification("notificationKey#later#notificationType#time_repeat#time#23:59:59#notificationContent#Later");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
		assertTrue(alarm.triggerAtTime > SystemClock.elapsedRealtime());
	}

	@Test
	public void firstBackPressShowsExitToast() {
		create();
		// The first press is consumed (true) and only shows the exit toast; the activity does not
		// finish.
		assertTrue(sdk.onBackPressed());
		assertEquals(activity.getString(com.kx.sgqyz.R.string.back_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void getMetadataReadsManifestMetaData() {
		create();
		// The argument is #-separated like the others; an absent key gives the string "null", not
		// a null reference.
		assertEquals("gameid_1", sdk.getMetadata("name#renrengameskit_gameid"));
		assertEquals("null", sdk.getMetadata("name#absent_key"));
	}

	@Test
	public void supportedFunctionsKeepNoDuplicates() {
		// Adding "share" twice leaves one entry in BaseSdk's static functionsName; a name never
		// added, such as "charge", reports unsupported.
		sdk.addSupportedFunction("share");
		sdk.addSupportedFunction("share");
		assertTrue(sdk.isFunctionSupported("share"));
		assertFalse(sdk.isFunctionSupported("charge"));
		assertEquals(1, BaseSdk.functionsName.size());
	}
}
