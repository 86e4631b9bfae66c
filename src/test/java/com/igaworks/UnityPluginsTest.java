/*
 * Robolectric tests checking that the plugin classes forward calls to IgawCommon and UnityPlayer,
 * whose static lists record what they receive. setUp clears both lists and launches the app's
 * launcher activity, so each test starts from empty records. Each test then compares the recorded
 * strings, in order, against an expected list.
 */
package com.igaworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.igaworks.adbrix.unity.plugin.AdbrixUnityPlugin;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.unity.plugin.CommonUnityPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginsTest {
	private Activity launcher;

	@Before
	public void setUp() throws Exception {
		// Static lists outlive a single test, so clearing them here keeps one test's records out
		// of the next.
		IgawCommon.calls.clear();
		UnityPlayer.messages.clear();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Confirms the manifest makes CommonUnityPlugin the launch activity before building it
		// from that intent.
		assertEquals(CommonUnityPlugin.class.getName(), launch.getComponent().getClassName());
		// setup drives the activity through create, start and resume.
		launcher = Robolectric.buildActivity(CommonUnityPlugin.class, launch).setup().get();
	}

	@Test
	public void launcherBecomesTheCurrentUnityActivity() {
		// Launching the activity is expected to register it as UnityPlayer.currentActivity.
		assertSame(launcher, UnityPlayer.currentActivity);
	}

	@Test
	public void commonPluginReachesIgaworks() {
		CommonUnityPlugin.startApplication();
		CommonUnityPlugin.setUserId("player1");
		CommonUnityPlugin.startSession();
		CommonUnityPlugin.endSession();
		// The list must match the calls exactly and in order; setUserId records its argument after
		// a space.
		assertEquals(Arrays.asList("startApplication", "setUserId player1", "startSession", "endSession"), IgawCommon.calls);
	}

	/**
	 * Builds a fixed reward item whose getters return the given values.
	 */
	private static IgawRewardItem item(final String key, final String title, final int quantity, final String cv, final String rtid) {
		return new IgawRewardItem() {
			public String getCampaignKey() { return key; }
			public String getCampaignTitle() { return title; }
			public int getRewardQuantity() { return quantity; }
			public String getCV() { return cv; }
			public String getRTID() { return rtid; }
		};
	}

	@Test
	public void rewardInfoAndResultGoToUnity() {
		CommonUnityPlugin.setIgawRewardServerReceiver();
		// Two items give two messages with index running 1 to 2 and length 2. The empty array and
		// the failed call add none, as the expected list shows.
		IgawCommon.rewardListener.onGetRewardInfo(true, null,
				new IgawRewardItem[] { item("k1", "Gold", 10, "c1", "r1"), item("k2", "Gems", 3, "c2", "r2") });
		IgawCommon.rewardListener.onGetRewardInfo(true, null, new IgawRewardItem[0]);
		IgawCommon.rewardListener.onGetRewardInfo(false, "error", null);
		// Each give-result call adds one message carrying only its success flag.
		IgawCommon.rewardListener.onDidGiveRewardItemResult(true, "r1", 10, null);
		IgawCommon.rewardListener.onDidGiveRewardItemResult(false, "r2", 3, "error");
		assertEquals(Arrays.asList(
				"IgaworksUnityPluginAOS.OnGetRewardInfoForUnity(campaignkey=k1&campaignname=Gold&quantity=10&cv=c1&rewardkey=r1&index=1&length=2)",
				"IgaworksUnityPluginAOS.OnGetRewardInfoForUnity(campaignkey=k2&campaignname=Gems&quantity=3&cv=c2&rewardkey=r2&index=2&length=2)",
				"IgaworksUnityPluginAOS.OnDidCompleteRewardItemRequestResultForUnity(true)",
				"IgaworksUnityPluginAOS.OnDidCompleteRewardItemRequestResultForUnity(false)"), UnityPlayer.messages);
	}

	@Test
	public void adbrixPluginForwardsValues() {
		AdbrixUnityPlugin.buy("sword");
		AdbrixUnityPlugin.firstTimeExperience("tutorial");
		AdbrixUnityPlugin.retention("stage1");
		AdbrixUnityPlugin.retention("stage2", "boss");
		AdbrixUnityPlugin.setAge(30);
		AdbrixUnityPlugin.setGender(2);
		assertEquals(Arrays.asList("adbrix buy sword", "adbrix firstTimeExperience tutorial", "adbrix retention stage1",
				"adbrix retention stage2 boss", "adbrix setAge 30", "adbrix setGender 2"), IgawCommon.calls);
		// These forwarding calls send nothing to UnityPlayer.
		assertTrue(UnityPlayer.messages.isEmpty());
	}
}
