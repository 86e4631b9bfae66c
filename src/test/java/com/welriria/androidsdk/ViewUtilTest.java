/*
 * Robolectric tests that drive ViewUtil as the game does and check each call three ways. The first
 * is the answer the call posts, read back with await under a result key such as "logoutResult".
 * The second is the requests that the stub account, tracking and Mobvista servers recorded. The
 * third is the calls kept by the stub ad and tracking SDK classes. Screens are checked through the
 * intents started on the game activity.
 */
package com.welriria.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.chartboost.sdk.Chartboost;
import com.igaworks.IgawCommon;
import com.welriria.androidsdk.ui.LoginAgainActivity;
import com.welriria.androidsdk.ui.LoginWelcomeActivity;
import com.welriria.androidsdk.ui.UrlShowActivity;
import com.welriria.androidsdk.util.ViewUtil;

import it.partytrack.sdk.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AccountServer;
import stubs.MobvistaServer;
import stubs.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilTest extends GameTestBase {

	@Test
	public void initializeStartsPromotionsAndAnswersStarts() throws Exception {
		// No call is made here, so the test checks what start-up already did; a success answer is
		// "ok:" followed by the extra string passed in.
		assertEquals("ok:init-extra", await("startsResult"));
		assertEquals("http://account.example/", com.welriria.androidsdk.util.IapUtils.BASE_URL);
		assertNotNull(TrackingServer.await("track"));
		// await("install", 1) waits for one install request and gives the fields of each; the
		// campaign id is read from the first.
		assertEquals("campaign-1", MobvistaServer.await("install", 1).get(0).get("mobvista_campuuid"));
		assertTrue(IgawCommon.calls.contains("startApplication"));
		assertTrue(Chartboost.calls.contains("startWithAppId stand-in-chartboost-app stand-in-chartboost-signature"));
		assertTrue(Track.calls.contains("start 1001 stand-in-partytrack-key"));
		assertEquals("en_US", ViewUtil.localType);
	}

	@Test
	public void loginOpensWelcomeOrLoginAgain() {
		// An empty server id starts no screen at all.
		ViewUtil.login("", "{\"fb\":true,\"kuaike\":true,\"naver\":false,\"google\":true}", "login-extra");
		assertNull(shadowOf(game).getNextStartedActivity());

		ViewUtil.login("s1", "{\"fb\":true,\"kuaike\":true,\"naver\":false,\"google\":true}", "login-extra");
		assertEquals(LoginWelcomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// With a user saved under "userinfo" in the shared preferences, the same login opens
		// LoginAgainActivity instead of the welcome screen.
		ViewUtil.sp.edit().putString("userinfo", "tester1:1000_abc:1000").commit();
		ViewUtil.login("s1", "{\"fb\":true,\"kuaike\":true,\"naver\":false,\"google\":true}", "login-extra");
		assertEquals(LoginAgainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutAddroleAndIospayReport() throws Exception {
		String user = AccountServer.testUserId();
		ViewUtil.logout(user, "s1", "logout-extra");
		assertEquals("ok:logout-extra", await("logoutResult"));
		ViewUtil.addrole(user, "r1", "Mage", "s1", "role-extra");
		assertEquals("ok:role-extra", await("addroleResult"));
		assertEquals("Mage", AccountServer.await("sdk.addrole.php", 1).get(0).get("rolename"));
		ViewUtil.iospay(user, "r1", "USD", "0.99", "gold_100", "100 Gold", "0.99", "100", "o1", "web", "s1", "pay-extra");
		assertEquals("ok:pay-extra", await("iospayResult"));

		// The results are cleared so that any answer to the unknown user would show. The test
		// waits for that logout to reach the server, then sleeps and idles so that a late answer
		// would have been delivered, and expects none.
		results.clear();
		ViewUtil.logout("unknown", "s1", "logout-extra");
		AccountServer.await("sdk.logout.php", 2);
		Thread.sleep(200);
		idle();
		assertTrue(results.isEmpty());
	}

	@Test
	public void weburlShowsOwnPagesAndOpensOthersInTheBrowser() throws Exception {
		String user = AccountServer.testUserId();
		// Type "2" with a page on the account server's host opens it inside the app, in
		// UrlShowActivity's web view.
		ViewUtil.weburl(user, "2", "http://account.example/web/notice", "s1");
		Intent shown = awaitStarted(game);
		assertEquals(UrlShowActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("http://account.example/web/notice", shown.getStringExtra("url"));
		UrlShowActivity page = open(UrlShowActivity.class, shown);
		assertEquals("http://account.example/web/notice", shadowOf((android.webkit.WebView) view(page, "url_webview")).getLastLoadedUrl());
		// A full back press, down then up, finishes the page.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue("back closes the page", page.isFinishing());

		// Type "3" with an outside address hands it to the browser as an ACTION_VIEW intent.
		ViewUtil.weburl(user, "3", "https://www.example.org/news?id=1", "s1");
		Intent browser = awaitStarted(game);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://www.example.org/news?id=1"), browser.getData());
	}
}
