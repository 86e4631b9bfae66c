/*
 * Robolectric tests for GrandInstallReceiver, fed Play install-referrer broadcasts, with
 * TrackingServer recording what it sends.
 */
package jp.telvadex.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.telvadex.tracking.android.utils.GrandDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class GrandInstallReceiverTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TrackingServer.start();
		TrackingServer.reset();
		app = RuntimeEnvironment.getApplication();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/**
	 * Idling the main looper delivers the broadcast, so the receiver has run before the asserts.
	 */
	private void referrer(String referrer) {
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void referrerIsStoredItsMarkSentAndTrackCarriesIt() throws Exception {
		// "%23" is an encoded "#". The part before the first one, "utm_source%3Dad", is kept as
		// the referrer, and the "m1" between the two is sent as mk. A later track carries the kept
		// value as publisherKey "referrer=utm_source%3Dad".
		referrer("utm_source%3Dad%23m1%23");
		assertEquals("utm_source%3Dad", GrandInstallReceiver.getReferrer(app));
		TrackingServer.Request sent = TrackingServer.await("referrer");
		assertEquals("browser.tracking.example", sent.host);
		assertEquals("m1", sent.fields.get("mk"));
		assertEquals(GrandDevice.getId(app), sent.fields.get("u"));

		GrandConnector.track(app);
		assertEquals("referrer=utm_source%3Dad", TrackingServer.await("track").fields.get("publisherKey"));
	}

	@Test
	public void lineReferrerSendsItsClickKey() throws Exception {
		long clicked = 1700000000000L;
		// A referrer made of LINE_, 32 hex characters, a click time in ms and a key is sent whole
		// as an nci request. Its key goes out as cvKeyValue and the time as yyyyMMddHHmmssSSS in
		// the default time zone.
		String line = "LINE_0123456789abcdef0123456789ABCDEF_" + clicked + "_key-1";
		referrer(line);
		TrackingServer.Request nci = TrackingServer.await("nci");
		assertEquals(line, nci.fields.get("publisherKey"));
		assertEquals("clickKey", nci.fields.get("cvKeyType"));
		assertEquals("key-1", nci.fields.get("cvKeyValue"));
		assertEquals(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(clicked)), nci.fields.get("clickTime"));
	}
}
