/*
 * Gives BaseSdk a concrete subclass for the tests: every abstract hook is empty or returns a fixed
 * value (no SDK platform, Google charging, not logged in, empty account id), so only BaseSdk's own
 * code does any work. Its one piece of state, created, is set when onCreateInstance runs, which
 * lets a test confirm that createInstance reached that hook.
 */
package com.kx.androidsdk;

import android.content.Intent;
import android.view.KeyEvent;

/** The platform adapter that a game hands in: BaseSdk's abstract API, doing nothing of its own. */
public class GameSdk extends BaseSdk {
	/**
	 * Starts false; only onCreateInstance sets it.
	 */
	boolean created;

	@Override public void initSDK(String notifyHandler) { }
	@Override public void login(String notifyHandler) { }
	@Override public void accountSwitch(String notifyHandler) { }
	@Override public void logout(String notifyHandler) { }
	@Override public String getPlatform() { return SDKPlatforms.NOSDK.getValue(); }
	@Override public String getIsLogined() { return "false"; }
	@Override public String getAccountId() { return ""; }
	@Override public String getChargePlatform() { return SDKPlatforms.GOOGLECHARGE.getValue(); }
	@Override public void charge(String data) { }
	@Override public void setRoleData(String data) { }
	@Override public void reportLogin(String data) { }
	@Override public void share(String data) { }
	@Override public void onCreateInstance() { created = true; }
	@Override public void hideToolBar() { }
	@Override public void onDestroy() { }
	@Override public void onStart() { }
	@Override public void onRestart() { }
	@Override public void onStop() { }
	@Override public void onPause() { }
	@Override public void showToolBar() { }
	@Override public void onNewIntent(Intent intent) { }
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
	@Override public void sendTrackEvent(String string) { }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
	@Override public void onResume() { }
}
