/*
 * Robolectric tests for GrandConnector's tracking calls against TrackingServer, a local stub
 * server that records each request by function with its host, auth and form fields. Each test
 * makes a call and then awaits the recorded request, because sending happens off the test thread.
 * Where nothing should be sent, a short sleep followed by an empty log check shows it. Consent
 * tests show the permission dialog on a CommonUnityPlugin activity and click its buttons, idling
 * the main looper so the click handlers run.
 */
package jp.telvadex.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import com.igaworks.unity.plugin.CommonUnityPlugin;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.entity.GrandOrderDetail;
import jp.telvadex.tracking.android.permission.DialogType;
import jp.telvadex.tracking.android.utils.GrandDevice;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class GrandConnectorTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// reset runs before each test so that requests recorded by an earlier test can't satisfy
		// this test's awaits.
		TrackingServer.start();
		TrackingServer.reset();
		app = RuntimeEnvironment.getApplication();
		// Robolectric's device clock starts in 1970, which Rest takes for an unset clock and sends nothing.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	@Test
	public void trackAsksStatusThenTracksAndOpensTheBrowserOnce() throws Exception {
		// With the server's browser status "active", the first track also opens the browser.
		TrackingServer.browserStatus = "active";
		GrandConnector.track(app);
		TrackingServer.Request track = TrackingServer.await("track");
		assertNotNull(track);
		// The status request goes out before track, so it is the first one logged; the access code
		// is sent both as its auth and as track's accessCode field.
		assertEquals("status", TrackingServer.all().get(0).function);
		assertEquals("socket.tracking.example", TrackingServer.all().get(0).host);
		assertEquals("app-access-code", TrackingServer.all().get(0).auth);
		assertEquals("start", track.fields.get("eventType"));
		assertEquals(GrandDevice.getId(app), track.fields.get("udid"));
		assertEquals("1.0", track.fields.get("appVersion"));
		assertEquals("app-access-code", track.fields.get("accessCode"));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("https://browser.tracking.example/app/virgin?xa="));

		// The second track is still sent, two in all, but opens no browser even though the status
		// stays active.
		GrandConnector.track(app);
		assertEquals(2, TrackingServer.await("track", 2).size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void browserStaysClosedWhenInactiveOrForThisVersion() throws Exception {
		// This first track runs with the default status and opens nothing. The second is kept from
		// opening by notOpenBrowserVersion, which matches the app version "1.0" that track sends
		// as appVersion.
		GrandConnector.track(app);
		TrackingServer.await("track");
		TrackingServer.browserStatus = "active";
		TrackingServer.notOpenBrowserVersion = "1.0";
		GrandConnector.track(app);
		TrackingServer.await("track", 2);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void eventSendsCustomEvent() throws Exception {
		GrandConnector.event(app, "levelUp", "member7");
		TrackingServer.Request event = TrackingServer.await("event");
		assertEquals("custom", event.fields.get("eventType"));
		assertEquals("levelUp", event.fields.get("eventCode"));
		assertEquals("member7", event.fields.get("memberId"));
	}

	@Test
	public void coursesSendTheirEventTypes() throws Exception {
		// Each call waits until the server holds that many course requests, so indexes 0, 1 and 2
		// are the add, change and remove in turn.
		GrandConnector.addCourse(app, "gold", "m1");
		TrackingServer.await("course", 1);
		GrandConnector.changeCourse(app, "silver", "m1");
		TrackingServer.await("course", 2);
		GrandConnector.removeCourse(app, "silver", "m1");
		List<TrackingServer.Request> courses = TrackingServer.await("course", 3);
		assertEquals("courseAdd", courses.get(0).fields.get("eventType"));
		assertEquals("gold", courses.get(0).fields.get("eventCode"));
		assertEquals("courseChange", courses.get(1).fields.get("eventType"));
		assertEquals("courseRemove", courses.get(2).fields.get("eventType"));
		assertEquals("m1", courses.get(2).fields.get("memberId"));
	}

	@Test
	public void orderSendsTotalAndDetail() throws Exception {
		// The total 1200 arrives as the string "1200", and the order detail string is sent
		// unchanged as od.
		GrandConnector.order(app, "order-1", 1200, "m1", new GrandOrderDetail("sword:2:600"));
		TrackingServer.Request order = TrackingServer.await("order");
		assertEquals("itemOrder", order.fields.get("eventType"));
		assertEquals("order-1", order.fields.get("eventCode"));
		assertEquals("1200", order.fields.get("total"));
		assertEquals("sword:2:600", order.fields.get("od"));
	}

	/**
	 * The dialog's title and description are put into the app metadata before the host activity is
	 * built.
	 */
	private Activity consentActivity() {
		MetaDataProxy.putString(app, MetaData.alertTitle, "Tracking");
		MetaDataProxy.putString(app, MetaData.alertDescription, "May we send usage data?");
		return Robolectric.buildActivity(CommonUnityPlugin.class).setup().get();
	}

	@Test
	public void buttonConsentOkTracksAndNgStopsSending() throws Exception {
		Activity activity = consentActivity();
		GrandConnector.event(app, "beforeConsent", null);
		GrandConnector.setupPermission(DialogType.button, activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		TypedValue light = new TypedValue();
		dialog.getContext().getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
		// isLightTheme resolving to 0 means the dialog uses a dark theme.
		assertEquals("the white message shows on a dark dialog", 0, light.data);
		// OK alone starts tracking: once the main looper has run the click, a track request
		// arrives without a further call.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(TrackingServer.await("track"));

		ShadowAlertDialog.reset();
		// Once answered, setupPermission shows no dialog again; repairPermission shows it anew.
		GrandConnector.setupPermission(DialogType.button, activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		GrandConnector.repairPermission(DialogType.button, activity);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GrandConnector.event(app, "afterRefusal", null);
		// Neither the event sent before consent nor the one after NG reaches the server; the 300
		// ms sleep leaves time for a send to arrive.
		Thread.sleep(300);
		assertTrue(TrackingServer.all("event").isEmpty());
	}

	@Test
	public void checkboxConsentFollowsTheBox() throws Exception {
		Activity activity = consentActivity();
		GrandConnector.setupPermission(DialogType.checkbox, activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The check box is the second child of the dialog's layout.
		CheckBox box = (CheckBox) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
		box.setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A checked box with OK refuses: this track sends nothing, not even the status request.
		GrandConnector.track(app);
		Thread.sleep(300);
		assertTrue(TrackingServer.all().isEmpty());

		// In the reopened dialog, with the box not checked, OK consents and tracking starts by
		// itself.
		GrandConnector.repairPermission(DialogType.checkbox, activity);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(TrackingServer.await("track"));
	}

	@Test
	public void browserUrlOpensToDeviceAccessCodeAndRedirect() throws Exception {
		String url = GrandConnector.getBrowserUrl(app);
		assertTrue(url.startsWith("https://browser.tracking.example/app/virgin?xa="));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed so the 302 and its Location can be checked. Opening the URL
		// also records a virgin request with the device id as u and the access code as a.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		assertEquals("http://browser.tracking.example", connection.getHeaderField("Location"));
		TrackingServer.Request virgin = TrackingServer.await("virgin");
		assertEquals(GrandDevice.getId(app), virgin.fields.get("u"));
		assertEquals("app-access-code", virgin.fields.get("a"));
	}
}
