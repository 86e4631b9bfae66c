/*
 * Robolectric tests that drive the SDK's login screens the way a player would. They find views by
 * resource name, type into fields and tap buttons, then wait for the string the SDK reports under
 * a result key such as "loginResult". Each flow starts from ViewUtil.login, or opens a screen
 * straight from an Intent. The helpers welcome, register, login, quickPlay and loginAgain are
 * called several times within one test, so the stub server's request history keeps growing; tests
 * count those requests with AccountServer.all and clear the collected results between phases. A
 * login result is colon-separated, with the login call's extra data in the second field and the
 * user name in the third.
 */
package com.welriria.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.google.android.auth.GoogleLoginActivity;
import com.google.android.auth.MainActivity;
import com.google.android.gms.common.AccountPicker;
import com.welriria.androidsdk.ui.BindEmailActivity;
import com.welriria.androidsdk.ui.BindFinishActivity;
import com.welriria.androidsdk.ui.ForgotPasswordActivity;
import com.welriria.androidsdk.ui.LoginActivity;
import com.welriria.androidsdk.ui.LoginAgainActivity;
import com.welriria.androidsdk.ui.LoginWelcomeActivity;
import com.welriria.androidsdk.ui.RegisterActivity;
import com.welriria.androidsdk.ui.SubmitBindEmailActivity;
import com.welriria.androidsdk.util.HttpTool;
import com.welriria.androidsdk.util.IapUtils;
import com.welriria.androidsdk.util.NameValuePair;
import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.UserBean;
import com.welriria.androidsdk.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends GameTestBase {
	/**
	 * Login-ways map handed to ViewUtil.login, with only naver switched off. Google being true is
	 * not enough to show its button: the button is visible once ViewUtil.localType is ko_KR and
	 * invisible in a test that leaves the locale alone.
	 */
	static final String ALL_WAYS = "{\"fb\":true,\"kuaike\":true,\"naver\":false,\"google\":true}";

	private LoginWelcomeActivity welcome() {
		// Asks the SDK to log in from the game activity; the screen it starts is picked up as the
		// game's next started intent.
		ViewUtil.login("s1", ALL_WAYS, "login-extra");
		// openStarted builds the given screen type from that intent, so callers get a live
		// LoginWelcomeActivity to click on.
		return openStarted(LoginWelcomeActivity.class, shadowOf(game).getNextStartedActivity());
	}

	private static String newName() {
		// The first eight characters of a UUID string are hex digits before its first dash, giving
		// names such as player3f2a9c1b, 14 characters long, that differ between calls so a
		// registration never hits an already used name.
		return "player" + UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * Fills both password fields, the terms box and the name, then taps register; it does not
	 * wait, so callers either await a result or read the toast.
	 */
	private RegisterActivity register(String name, String password, String repeat, boolean terms) {
		LoginWelcomeActivity welcome = welcome();
		view(welcome, "register_account_welcome").performClick();
		RegisterActivity screen = openStarted(RegisterActivity.class, shadowOf(welcome).getNextStartedActivity());
		type(screen, "register_password_edittext", password);
		type(screen, "register_password_repeat_edittext", repeat);
		((CheckBox) view(screen, "terms_of_service")).setChecked(terms);
		type(screen, "register_account_edittext", name);
		view(screen, "register_now_button").performClick();
		return screen;
	}

	@Test
	public void registerLogsTheNewAccountIn() throws Exception {
		String name = newName();
		register(name, "secret99", "secret99", true);
		String result = await("loginResult");
		// The first field must be digits, an underscore and word characters, followed by the extra
		// data, the new name and its password.
		assertTrue(result, result.matches("\\d+_\\w+:login-extra:" + name + ":secret99"));
		assertTrue(ViewUtil.queryUsernameAndCookie().containsKey(name));
		// The saved "currentuser" preference starts with the user name before its first colon.
		assertEquals(name, ViewUtil.sp.getString("currentuser", "").split(":")[0]);

		results.clear();
		// Second phase: a null reply to the name check must show the network toast and leave the
		// register button usable.
		AccountServer.replyNext("sdk.userverify.php", null);
		RegisterActivity screen = register(newName(), "secret99", "secret99", true);
		assertToast("network_not_good");
		assertTrue("the register button can be tapped again", view(screen, "register_now_button").isClickable());
		AccountServer.replyNext("sdk.login.php", "");
		view(screen, "register_now_button").performClick();
		// Two login requests by now: one from the first registration and one from this retry with
		// an empty reply.
		AccountServer.await("sdk.login.php", 2);
		// The reply arrives asynchronously, so the test idles until the button is enabled again
		// before checking that the screen stayed open and no result was reported.
		idleUntil(() -> view(screen, "register_now_button").isClickable());
		assertFalse(screen.isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void registerRefusesBadInputWithoutARequest() throws Exception {
		// The next three registrations are rejected on the device: each shows its toast, and none
		// of them sends a request.
		register("AB", "secret99", "secret99", true);
		assertEquals(string("account_regular"), ShadowToast.getTextOfLatestToast());
		register(newName(), "secret99", "secret98", true);
		assertEquals(string("password_not_match"), ShadowToast.getTextOfLatestToast());
		register(newName(), "secret99", "secret99", false);
		assertEquals(string("note_of_service"), ShadowToast.getTextOfLatestToast());
		register(AccountServer.TEST_USER, "secret99", "secret99", true);
		// Only the taken name reaches the server, which is why exactly one name-check request and
		// no sign-up request are expected.
		AccountServer.await("sdk.userverify.php", 1);
		assertToast("username_is_used");
		assertEquals(1, AccountServer.all("sdk.userverify.php").size());
		assertTrue(AccountServer.all("sdk.reg.php").isEmpty());
	}

	/**
	 * Same pattern as register: fields first, then the login tap, returning without waiting.
	 */
	private LoginActivity login(String name, String password) {
		LoginWelcomeActivity welcome = welcome();
		view(welcome, "login_have_account_welcome").performClick();
		LoginActivity screen = openStarted(LoginActivity.class, shadowOf(welcome).getNextStartedActivity());
		type(screen, "password_edittext", password);
		type(screen, "account_edittext", name);
		view(screen, "login_button").performClick();
		return screen;
	}

	@Test
	public void loginWithNameAndPassword() throws Exception {
		LoginActivity screen = login(AccountServer.TEST_USER, "wrong-password");
		// Waits for the rejected request before checking the toast, because the check runs off the
		// main thread.
		AccountServer.await("sdk.login.php", 1);
		assertToast("u_p_not_pass");
		assertFalse(screen.isFinishing());

		screen = login(AccountServer.TEST_USER, AccountServer.TEST_PASSWORD);
		assertEquals(AccountServer.testUserId() + ":login-extra:tester1:secret1",
				await("loginResult").replaceFirst("_\\w+:", ":"));
		assertTrue(screen.isFinishing());
		assertEquals(2, AccountServer.all("sdk.login.php").size());
		// The second, successful login request is sent as POST.
		assertEquals("POST", AccountServer.all("sdk.login.php").get(1).get("method"));
	}

	@Test
	public void emptyFieldsAndForgotPassword() throws Exception {
		LoginActivity screen = login("", "x");
		assertEquals(string("username_not_empty"), ShadowToast.getTextOfLatestToast());
		// An empty name gives a toast and no dialog, so the player can fix the field on the same
		// screen.
		assertNull("the field can be corrected", ShadowDialog.getLatestDialog());
		login("someone", "");
		assertEquals(string("password_not_empty"), ShadowToast.getTextOfLatestToast());
		// Neither empty field sends a login request.
		assertTrue(AccountServer.all("sdk.login.php").isEmpty());

		view(screen, "login_forgot_password").performClick();
		ForgotPasswordActivity forgot = openStarted(ForgotPasswordActivity.class, shadowOf(screen).getNextStartedActivity());
		view(forgot, "forgot_password_return_arrow").performClick();
		assertTrue(forgot.isFinishing());
	}

	/** Quick play from the welcome screen; returns the guest's name. */
	String quickPlay() throws Exception {
		LoginWelcomeActivity screen = welcome();
		view(screen, "quick_experience_welcome").performClick();
		String result = await("loginResult");
		assertNotNull(result);
		assertTrue(screen.isFinishing());
		// Returns the third colon-separated field of the result, the guest's name.
		return result.split(":")[2];
	}

	@Test
	public void quickPlaySignsAGuestIn() throws Exception {
		String guest = quickPlay();
		assertEquals(1, AccountServer.all("sdk.quickreg.php").size());
		assertEquals(1, AccountServer.all("sdk.quickcheck.php").size());
		// The guest logs in under its own name, after exactly one quick sign-up and one check
		// request.
		assertEquals(guest, AccountServer.all("sdk.login.php").get(0).get("username"));
		// Guest accounts are saved under the name with a "kuaike" prefix.
		assertTrue(ViewUtil.queryUsernameAndCookie().containsKey("kuaike" + guest));
		String password = UserBean.getPassword(guest);
		// The password in the result is the one UserBean stored for the guest.
		assertTrue(await("loginResult").endsWith(":" + guest + ":" + password));

		results.clear();
		// A "fail:4" reply to quick sign-up must show the locked-user toast and take the progress
		// dialog down.
		AccountServer.replyNext("sdk.quickreg.php", "fail:4");
		LoginWelcomeActivity screen = welcome();
		view(screen, "quick_experience_welcome").performClick();
		assertToast("user_locked");
		assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
		// Then an empty login reply must also end with the dialog hidden and the welcome screen
		// still open.
		AccountServer.replyNext("sdk.login.php", "");
		view(screen, "quick_experience_welcome").performClick();
		// This is the second login request, after the one from the first quick play.
		AccountServer.await("sdk.login.php", 2);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
		// A check reply without a status does not stop the guest's login.
		AccountServer.replyNext("sdk.quickcheck.php", "");
		view(screen, "quick_experience_welcome").performClick();
		assertNotNull(await("loginResult"));
	}

	@Test
	public void facebookSignsIn() throws Exception {
		LoginWelcomeActivity screen = welcome();
		view(screen, "facebook_login_button").performClick();
		String result = await("loginResult");
		String[] parts = result.split(":");
		assertEquals("login-extra", parts[1]);
		// A Facebook login reports the same value as both the id and the name fields.
		assertEquals(parts[0], parts[2]);
		// The result ends with ",fb" followed by the profile id, which is also sent as fbid to the
		// Facebook sign-up endpoint.
		assertTrue(result.endsWith(",fb" + LoginButton.PROFILE_ID));
		assertEquals(LoginButton.PROFILE_ID, AccountServer.all("sdk.fbreg.php").get(0).get("fbid"));
		assertTrue(screen.isFinishing());
	}

	/** Plays the account picker and waits for the Google sign-in to finish. */
	private void pickGoogleAccount(GoogleLoginActivity google) throws Exception {
		// The Google screen must start the account picker for a result; the test answers it with
		// RESULT_OK and a chosen account name.
		ShadowActivity.IntentForResult picker = shadowOf(google).getNextStartedActivityForResult();
		assertEquals(AccountPicker.ACTION_CHOOSE_ACCOUNT, picker.intent.getAction());
		shadowOf(google).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@gmail.com"));
		// The Google step reports "ok" under its own key before the SDK login result follows.
		assertEquals("ok", await("googleLoginResult"));
	}

	@Test
	public void googleButtonAndSampleListSignIn() throws Exception {
		// Korean locale, under which the Google button is shown.
		ViewUtil.localType = "ko_KR";
		LoginWelcomeActivity screen = welcome();
		assertEquals(View.VISIBLE, view(screen, "google_login_button").getVisibility());
		view(screen, "google_login_button").performClick();
		GoogleLoginActivity google = openStarted(GoogleLoginActivity.class, shadowOf(screen).getNextStartedActivity());
		// The test registers itself as the Google login observer before the picker result is
		// delivered.
		ViewUtil.registerIKXGoogleLoginObserver(this);
		pickGoogleAccount(google);
		String[] parts = await("loginResult").split(":");
		assertEquals("login-extra", parts[1]);
		assertTrue(google.isFinishing());
		// Kept so the second sign-in can be checked to send the same token.
		String token = AccountServer.all("sdk.googlereg.php").get(0).get("token");

		results.clear();
		// Second phase: the first row of the sample list opens the Google screen again.
		MainActivity list = open(MainActivity.class, new Intent());
		shadowOf(list.getListView()).performItemClick(0);
		GoogleLoginActivity again = openStarted(GoogleLoginActivity.class, shadowOf(list).getNextStartedActivity());
		pickGoogleAccount(again);
		// The repeat sign-in yields the same id and name fields as the first, and its last field
		// is empty.
		assertEquals(parts[0] + ":login-extra:" + parts[2] + ":" + parts[3] + ":", await("loginResult"));
		assertEquals(token, AccountServer.all("sdk.googlereg.php").get(1).get("token"));
	}

	@Test
	public void closingTheWelcomeOrLoginScreenFails() throws Exception {
		LoginWelcomeActivity screen = welcome();
		// Without the ko_KR locale the Google button is laid out but invisible.
		assertEquals(View.INVISIBLE, view(screen, "google_login_button").getVisibility());
		view(screen, "image_close_login_welcome").performClick();
		// Closing either screen reports "fail:" plus the login extra data, and the login screen
		// finishes.
		assertEquals("fail:login-extra", await("loginResult"));
		results.clear();
		LoginActivity login = open(LoginActivity.class, new Intent());
		view(login, "image_close_login").performClick();
		assertEquals("fail:login-extra", await("loginResult"));
		assertTrue(login.isFinishing());
	}

	private LoginAgainActivity loginAgain() {
		ViewUtil.login("s1", ALL_WAYS, "login-extra");
		// Once accounts are saved, ViewUtil.login starts LoginAgainActivity rather than the
		// welcome screen.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(LoginAgainActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<LoginAgainActivity> controller = Robolectric.buildActivity(LoginAgainActivity.class, started).setup();
		// The controller delivers window focus and the looper is idled, so work the screen posts
		// runs before the test uses its views.
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	/** Opens the saved-account list and returns the row of the account (by its shown name). */
	private View accountRow(LoginAgainActivity screen, String shown) {
		// The drop arrow opens a popup whose list holds the saved accounts.
		view(screen, "account_drop_imageview").performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(ResourceUtil.getResourcesIdByName(screen, "id", "account_listview"));
		// Callers have saved exactly two accounts, so the list must hold two rows.
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter and matched on their shown text; null is
			// returned when no row shows the name.
			View row = list.getAdapter().getView(i, null, list);
			if (shown.equals(((TextView) row.findViewById(ResourceUtil.getResourcesIdByName(screen, "id", "item_text"))).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void loginAgainListsPicksDeletesAndLogsIn() throws Exception {
		// Saves two accounts, a guest and the test user, in that order.
		String guest = quickPlay();
		login(AccountServer.TEST_USER, AccountServer.TEST_PASSWORD);
		// The key awaited here includes the test user's id.
		await("loginResult " + AccountServer.testUserId());
		results.clear();

		LoginAgainActivity screen = loginAgain();
		accountRow(screen, guest).findViewById(ResourceUtil.getResourcesIdByName(screen, "id", "item_relativelayout")).performClick();
		idle();
		// Tapping a row puts that account's name into the login field.
		assertEquals(guest, ((TextView) view(screen, "account_again_textview")).getText().toString());
		accountRow(screen, AccountServer.TEST_USER).findViewById(ResourceUtil.getResourcesIdByName(screen, "id", "item_relativelayout")).performClick();
		idle();
		assertEquals(AccountServer.TEST_USER, ((TextView) view(screen, "account_again_textview")).getText().toString());
		// An empty reply to the third login request must leave the screen open and dismiss the
		// dialog; the next tap then logs in.
		AccountServer.replyNext("sdk.login.php", "");
		view(screen, "login_again_button").performClick();
		AccountServer.await("sdk.login.php", 3);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
		view(screen, "login_again_button").performClick();
		assertTrue(await("loginResult").endsWith(":login-extra:tester1:secret1"));
		assertTrue(screen.isFinishing());

		screen = loginAgain();
		accountRow(screen, guest).findViewById(ResourceUtil.getResourcesIdByName(screen, "id", "delImage")).performClick();
		idle();
		// Deleting the guest row removes only that saved account.
		assertFalse(ViewUtil.queryUsernameAndCookie().containsKey("kuaike" + guest));
		assertTrue(ViewUtil.queryUsernameAndCookie().containsKey(AccountServer.TEST_USER));
		view(screen, "bind_email_login_again_textview").performClick();
		// The bind-email link checks the test user's id, in the second check request after
		// quickPlay's, before starting BindEmailActivity.
		assertEquals(AccountServer.testUserId(), AccountServer.await("sdk.quickcheck.php", 2).get(1).get("userid"));
		assertEquals(BindEmailActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
	}

	@Test
	public void guestBindsAnEmail() throws Exception {
		// The guest logs in last here, so LoginAgainActivity shows the guest's name first.
		login(AccountServer.TEST_USER, AccountServer.TEST_PASSWORD);
		await("loginResult " + AccountServer.testUserId());
		results.clear();
		String guest = quickPlay();
		results.clear();
		LoginAgainActivity screen = loginAgain();
		assertEquals(guest, ((TextView) view(screen, "account_again_textview")).getText().toString());
		view(screen, "bind_email_login_again_textview").performClick();
		BindEmailActivity bind = openStarted(BindEmailActivity.class, awaitStarted(screen));
		assertEquals(guest, bind.getIntent().getStringExtra("username"));

		type(bind, "email_edittext_bind_password", "newpass1");
		type(bind, "email_edittext_bind_email", "not-an-email");
		view(bind, "bind_email_button").performClick();
		// A malformed address is refused with a toast and no bind request.
		assertEquals(string("email_illegal"), ShadowToast.getTextOfLatestToast());
		assertTrue(AccountServer.all("sdk.quickbind.php").isEmpty());

		type(bind, "email_edittext_bind_email", "guest@mail.example");
		view(bind, "bind_email_button").performClick();
		assertTrue(await("loginResult").endsWith(":login-extra:" + guest + ":newpass1"));
		assertEquals("guest@mail.example", AccountServer.all("sdk.quickbind.php").get(0).get("email"));
		// Requests so far: the test user's login, the guest's quick-play login, and the login
		// after binding with the new password.
		assertEquals("newpass1", AccountServer.all("sdk.login.php").get(2).get("password"));
	}

	@Test
	public void bindResultScreensLogIn() throws Exception {
		String guest = quickPlay();
		results.clear();
		// The saved current user is split on colons, and its second and third fields are passed on
		// as the cookie and user id.
		String[] current = ViewUtil.sp.getString("currentuser", "").split(":");
		List<NameValuePair> bind = new ArrayList<NameValuePair>();
		bind.add(new NameValuePair("userid", current[2]));
		bind.add(new NameValuePair("email", "guest@mail.example"));
		bind.add(new NameValuePair("password", "newpass2"));
		// Binds the guest directly through HttpTool with a GET, skipping the bind screen, and
		// stores the new password for the guest.
		assertEquals("ok", HttpTool.getRequestInfo(IapUtils.BASE_URL + "sdk.quickbind.php", bind, HttpTool.GET));
		UserBean.save(guest, "newpass2");
		LoginAgainActivity.kuaikeFlag = true;

		// The password key is spelled "passwold", as the screen reads it.
		Intent extras = new Intent().putExtra("username", guest).putExtra("cookie", current[1]).putExtra("userid", current[2])
				.putExtra("email", "guest@mail.example").putExtra("passwold", "newpass2");
		SubmitBindEmailActivity submit = open(SubmitBindEmailActivity.class, extras);
		// An empty reply to the resend must not show the success toast; only the third bind
		// request does.
		AccountServer.replyNext("sdk.quickbind.php", "");
		view(submit, "not_receive_email_textview").performClick();
		AccountServer.await("sdk.quickbind.php", 2);
		view(submit, "not_receive_email_textview").performClick();
		AccountServer.await("sdk.quickbind.php", 3);
		assertToast("bind_success");
		// The same check for entering the game: an empty login reply first, then a successful
		// login with the bound password.
		AccountServer.replyNext("sdk.login.php", "");
		view(submit, "go_in_game_submit_bind_email_button").performClick();
		AccountServer.await("sdk.login.php", 2);
		view(submit, "go_in_game_submit_bind_email_button").performClick();
		assertTrue(await("loginResult").endsWith(":login-extra:" + guest + ":newpass2"));

		results.clear();
		BindFinishActivity finish = open(BindFinishActivity.class, extras);
		// The finish screen shows the bound address and logs the guest in when its button is
		// tapped.
		assertEquals("guest@mail.example", ((TextView) view(finish, "email_has_send2_bind_finish")).getText().toString());
		view(finish, "bind_finish_button").performClick();
		assertTrue(await("loginResult").endsWith(":login-extra:" + guest + ":newpass2"));
		assertTrue(finish.isFinishing());
	}
}
