/*
 * Robolectric tests for the SDK's pay flows: in-app purchase through PayActivity,
 * PayRequestActivity and PayUnpagedActivity, coin spending in PlatformPayActivity, web pay in
 * DirectPayActivity, the PayInterfaceActivity chooser and One Store pay. Each test calls a
 * ViewUtil entry point and opens the screen it started. It then plays the store or web page side
 * itself with store or runPayPage and awaits a result string under a key such as "billingResult".
 * Tests call PurchaseActivity.payNext or IapPlugin.payNext just before each purchase that should
 * go through. Purchases without them end in "fail:" plus the extra data, and tests check the
 * requests the stub server recorded.
 */
package com.welriria.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.PurchaseActivity;
import com.skplanet.dev.guide.OneStorePayActivity;
import com.skplanet.dodo.IapPlugin;
import com.welriria.androidsdk.direct.pay.DirectPayActivity;
import com.welriria.androidsdk.pay.PayActivity;
import com.welriria.androidsdk.pay.PayRequestActivity;
import com.welriria.androidsdk.pay.PayUnpagedActivity;
import com.welriria.androidsdk.platform.pay.PlatformPayActivity;
import com.welriria.androidsdk.ui.PayInterfaceActivity;
import com.welriria.androidsdk.ui.UrlShowActivity;
import com.welriria.androidsdk.util.IapUtils;
import com.welriria.androidsdk.util.ViewUtil;

import it.partytrack.sdk.Track;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends GameTestBase {

	/** Plays the store's purchase screen for the purchase that the activity started, and hands its result back. */
	private void store(Activity payer) throws InterruptedException {
		ShadowActivity.IntentForResult purchase = null;
		// Polls up to 100 times, idling and sleeping 50 ms while nothing was started, so it waits
		// about five seconds at most. A start with a negative request code is skipped, and polling
		// goes on until a start for a result shows up.
		for (int i = 0; i < 100 && (purchase == null || purchase.requestCode < 0); i++) {
			idle();
			purchase = shadowOf(payer).getNextStartedActivityForResult();
			Thread.sleep(purchase == null ? 50 : 0);
		}
		assertNotNull(purchase);
		// Runs the store screen on the purchase intent and feeds its result code and data back to
		// the paying activity.
		PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, purchase.intent).setup().get();
		shadowOf(payer).receiveResult(purchase.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private PayActivity payScreen() throws InterruptedException {
		ViewUtil.pay(AccountServer.testUserId(), "r1", "s1", "remark1", "pay-extra");
		PayActivity screen = openStarted(PayActivity.class, shadowOf(game).getNextStartedActivity());
		// Waits until the product layout is shown, which the test takes as the product list having
		// loaded.
		idleUntil(() -> view(screen, "product_layout").getVisibility() == View.VISIBLE);
		return screen;
	}

	private void buy(PayActivity screen, int position) {
		ListView list = view(screen, "pay_listview");
		// Builds the list's item views so the item click has a row to land on.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		view(screen, "pay_button").performClick();
	}

	@Test
	public void payListsProductsAndBuysThePickedOne() throws Exception {
		PayActivity screen = payScreen();
		ListView list = view(screen, "pay_listview");
		assertEquals(2, list.getAdapter().getCount());
		// Without payNext the purchase fails, yet an order id is still requested with the remark
		// and no payment-confirmation request is sent.
		buy(screen, 1);
		store(screen);
		assertEquals("fail:pay-extra", await("billingResult"));
		assertEquals("remark1", AccountServer.all("sdk.getorderid.php").get(0).get("remark"));
		assertTrue(AccountServer.all("sdk.payok.php").isEmpty());

		results.clear();
		screen = payScreen();
		buy(screen, 1);
		// With payNext the second product succeeds; the result's first field is the order id,
		// which the confirmation must carry.
		PurchaseActivity.payNext();
		store(screen);
		String orderId = await("billingResult").split(":")[0];
		assertEquals(2, AccountServer.all("sdk.getorderid.php").size());
		assertEquals("gold_550", AccountServer.all("sdk.payok.php").get(0).get("productid"));
		assertEquals(orderId, AccountServer.all("sdk.payok.php").get(0).get("orderid"));
		assertTrue(AccountServer.isPaid(orderId));
		// The tracking call records product 550 at 4.99 USD, quantity 1.
		assertTrue(Track.calls.contains("payment 550 4.99 USD 1"));

		results.clear();
		screen = payScreen();
		// The back key on the pay screen reports failure as well.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("fail:pay-extra", await("billingResult"));
	}

	@Test
	public void payRequestBuysTheNamedProductAtOnce() throws Exception {
		// The product is named in the JSON argument, so the screen goes to the store without
		// showing a list.
		ViewUtil.payRequest(AccountServer.testUserId(), "r1", "s1", "remark2", "{\"productid\":\"gold_100\"}", "req-extra");
		PayRequestActivity screen = openStarted(PayRequestActivity.class, shadowOf(game).getNextStartedActivity());
		store(screen);
		assertEquals("fail:req-extra", await("billingResult"));

		results.clear();
		ViewUtil.payRequest(AccountServer.testUserId(), "r1", "s1", "remark2", "{\"productid\":\"gold_100\"}", "req-extra");
		screen = openStarted(PayRequestActivity.class, shadowOf(game).getNextStartedActivity());
		PurchaseActivity.payNext();
		store(screen);
		String orderId = await("billingResult").split(":")[0];
		assertEquals("gold_100", AccountServer.all("sdk.payok.php").get(0).get("productid"));
		assertTrue(AccountServer.isPaid(orderId));
	}

	private PayUnpagedActivity unpaged() {
		// Opened straight from an Intent, so the extra data is set on ViewUtil beforehand.
		return open(PayUnpagedActivity.class, new Intent().putExtra("userid", AccountServer.testUserId()).putExtra("roleid", "r1")
				.putExtra("serverid", "s1").putExtra("remark", "remark3").putExtra("sku", "gold_100")
				.putExtra("base64EncodedPublicKey", IapUtils.base64EncodedPublicKey));
	}

	@Test
	public void unpagedPaysAndSendsAFailedPayokAgain() throws Exception {
		ViewUtil.pay_extradata = "unpaged-extra";
		PurchaseActivity.payNext();
		store(unpaged());
		String orderId = await("billingResult").split(":")[0];
		assertTrue(AccountServer.isPaid(orderId));
		assertEquals("POST", AccountServer.all("sdk.payok.php").get(0).get("method"));

		results.clear();
		// A "fail:5" reply to the confirmation leaves the order stored under the "fail_order"
		// preference.
		AccountServer.replyNext("sdk.payok.php", "fail:5");
		PurchaseActivity.payNext();
		store(unpaged());
		idleUntil(() -> !ViewUtil.sp.getString("fail_order", "").isEmpty());
		String failOrder = ViewUtil.sp.getString("fail_order", "");
		// The stored value is separated by '*', with the order id in its fifth field.
		String failedId = failOrder.split("\\*")[4];
		assertFalse(AccountServer.isPaid(failedId));

		unpaged();
		// Opening the screen again resends the failed order as the third confirmation, shows the
		// recovered toast and leaves the preference as an empty string rather than removing it.
		assertEquals(failedId, AccountServer.await("sdk.payok.php", 3).get(2).get("orderid"));
		assertToast("recover_ok");
		assertTrue(AccountServer.isPaid(failedId));
		assertEquals("", ViewUtil.sp.getString("fail_order", null));
	}

	private PlatformPayActivity platformScreen(String userid) throws InterruptedException {
		ViewUtil.platformPay(userid, "r1", "s1", "remark4", "coin-extra");
		PlatformPayActivity screen = openStarted(PlatformPayActivity.class, shadowOf(game).getNextStartedActivity());
		// The screen is returned once the balance request has been sent.
		AccountServer.await("sdk.balance.php", 1);
		return screen;
	}

	private void exchange(PlatformPayActivity screen, int position) {
		ListView list = view(screen, "platform_pay_listview");
		shadowOf(list).populateItems();
		list.getChildAt(position).findViewById(com.welriria.androidsdk.util.ResourceUtil.getResourcesIdByName(screen, "id", "product_pay_layout"))
				.performClick();
		// Each exchange asks for confirmation; the positive button is pressed and the looper idled
		// so the exchange runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void platformPaySpendsCoins() throws Exception {
		String user = AccountServer.testUserId();
		int coins = AccountServer.coins(user);
		PlatformPayActivity screen = platformScreen(user);
		// The balance text is filled asynchronously, so the test waits for it before comparing it
		// with the server's count.
		idleUntil(() -> ((TextView) view(screen, "platform_pay_balance")).getText().length() > 0);
		assertEquals(String.valueOf(coins), ((TextView) view(screen, "platform_pay_balance")).getText().toString());
		exchange(screen, 0);
		String orderId = await("platformBillingResult").split(":")[0];
		assertEquals("coin-extra", await("platformBillingResult").split(":")[1]);
		assertTrue(AccountServer.isPaid(orderId));
		// The first product costs 10 coins, and the result carries the order id and the extra
		// data.
		assertEquals(coins - 10, AccountServer.coins(user));

		view(screen, "platform_pay_recharge").performClick();
		// The recharge link opens UrlShowActivity on a URL that ends with the user's id.
		Intent recharge = awaitStarted(game);
		assertEquals(UrlShowActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("http://account.example/web/5?userid=" + user, recharge.getStringExtra("url"));
	}

	@Test
	public void platformPayNeedsEnoughCoins() throws Exception {
		String name = "poor" + System.nanoTime();
		java.util.List<com.welriria.androidsdk.util.NameValuePair> reg = new java.util.ArrayList<com.welriria.androidsdk.util.NameValuePair>();
		reg.add(new com.welriria.androidsdk.util.NameValuePair("username", name));
		reg.add(new com.welriria.androidsdk.util.NameValuePair("password", "secret99"));
		// Registers a fresh user directly; the second colon-separated field of the reply is taken
		// as the new user id.
		String user = com.welriria.androidsdk.util.HttpTool.getRequestInfo(IapUtils.BASE_URL + "sdk.reg.php", reg, 1).split(":")[1];
		PlatformPayActivity screen = platformScreen(user);
		exchange(screen, 0);
		assertToast("pointis_insufficient");
		// Too few coins shows a toast before any order id is requested.
		assertTrue(AccountServer.all("sdk.getorderid.php").isEmpty());
	}

	/** Loads the pay page that the screen shows and runs its script's calls on the screen's JS bridge. */
	private void runPayPage(DirectPayActivity screen) throws Exception {
		WebView web = view(screen, "webview");
		// Reads the page at the last loaded URL and takes its first payResult call with two word
		// arguments.
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher call = Pattern.compile("payResult\\(\"(\\w+)\", \"(\\w+)\"\\)").matcher(page);
		assertTrue(page, call.find());
		Object bridge = shadowOf(web).getJavascriptInterface("wvComponent");
		// The bridge is known only as an Object, so its payResult method is looked up and invoked
		// by reflection with the page's two arguments.
		Method payResult = bridge.getClass().getMethod("payResult", String.class, String.class);
		payResult.setAccessible(true);
		payResult.invoke(bridge, call.group(1), call.group(2));
	}

	@Test
	public void directPayOpensThePayPageAndReportsItsResult() throws Exception {
		ViewUtil.directPay(AccountServer.testUserId(), "r1", "s1", "remark5", "web1", "web-extra");
		DirectPayActivity screen = openStarted(DirectPayActivity.class, awaitStarted(game));
		runPayPage(screen);
		// Without a web payment the page reports failure.
		assertEquals("fail:web-extra", await("directBillingResult"));

		results.clear();
		ViewUtil.directPay(AccountServer.testUserId(), "r1", "s1", "remark5", "web1", "web-extra");
		screen = openStarted(DirectPayActivity.class, awaitStarted(game));
		String orderId = screen.getIntent().getStringExtra("orderId");
		// Marks the order as paid on the stub server first, so the page reports success with the
		// order id.
		AccountServer.payWeb(orderId);
		runPayPage(screen);
		assertEquals(orderId + ":web-extra", await("directBillingResult"));
		assertTrue(AccountServer.isPaid(orderId));
		// The second request for the pay URL names the platform given to directPay.
		assertEquals("web1", AccountServer.all("sdk.directurl.php").get(1).get("platform"));
	}

	private PayInterfaceActivity chooser(String extradata) {
		ViewUtil.payInterface(AccountServer.testUserId(), "r1", "s1", "remark6", extradata);
		return openStarted(PayInterfaceActivity.class, shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void chooserOpensEachWayToPay() throws Exception {
		PayInterfaceActivity screen = chooser("{}");
		// With no direct platform in the extra data, the direct pay button is gone.
		assertEquals(View.GONE, view(screen, "pay_direct_01").getVisibility());
		view(screen, "pay_goole_button").performClick();
		assertEquals(PayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// Choosing Google pay stores the chooser's extra data as the pay extra data.
		assertEquals("{}", ViewUtil.pay_extradata);

		screen = chooser("{}");
		view(screen, "pay_platform_button").performClick();
		assertEquals(PlatformPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Naming a direct platform and title in the extra data shows the direct button with that
		// title.
		String extradata = "{\"direct_platform_01\":\"web1\",\"direct_title\":\"Web pay\",\"interface_title\":\"Pay\"}";
		screen = chooser(extradata);
		assertEquals(View.VISIBLE, view(screen, "pay_direct_01").getVisibility());
		assertEquals("Web pay", ((TextView) view(screen, "pay_direct_01")).getText().toString());
		view(screen, "pay_direct_01").performClick();
		Intent direct = awaitStarted(screen);
		assertEquals(DirectPayActivity.class.getName(), direct.getComponent().getClassName());
		// The direct button requests an order id for its platform before DirectPayActivity starts.
		assertEquals("web1", AccountServer.all("sdk.getorderid.php").get(0).get("platform"));
		runPayPage(openStarted(DirectPayActivity.class, direct));
		// The failure result carries the whole JSON extra data.
		assertEquals("fail:" + extradata, await("directBillingResult"));
	}

	private JSONObject oneStoreOrder(String orderId) throws Exception {
		// Builds a One Store order; the localtype key is what the last case removes.
		return new JSONObject().put("productid", "gem_10").put("title", "10 Gems").put("amount", "1").put("price", "1100")
				.put("appname", "Game").put("appid", "OA00000001").put("orderId", orderId).put("roleId", "r1")
				.put("Server_Id", "s1").put("localtype", "ko_KR");
	}

	@Test
	public void oneStorePaysThroughThePlugin() throws Exception {
		ViewUtil.pay_extradata = "store-extra";
		ViewUtil.onestorePay(oneStoreOrder("os-1"));
		openStarted(OneStorePayActivity.class, shadowOf(game).getNextStartedActivity());
		assertEquals("fail:store-extra", await("billingResult"));
		// A failed plugin purchase sends nothing to the One Store endpoint.
		assertTrue(AccountServer.all("onestoreiap/").isEmpty());

		results.clear();
		IapPlugin.payNext();
		ViewUtil.onestorePay(oneStoreOrder("os-2"));
		OneStorePayActivity screen = openStarted(OneStorePayActivity.class, shadowOf(game).getNextStartedActivity());
		// A successful purchase reports the order id from the JSON, sends the product to the
		// endpoint and finishes the screen.
		assertEquals("os-2:store-extra", await("billingResult"));
		assertEquals("gem_10", AccountServer.all("onestoreiap/").get(0).get("productid"));
		assertTrue(screen.isFinishing());

		JSONObject noKey = oneStoreOrder("os-3");
		noKey.remove("localtype");
		ViewUtil.onestorePay(noKey);
		// An order without localtype starts no activity at all.
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
