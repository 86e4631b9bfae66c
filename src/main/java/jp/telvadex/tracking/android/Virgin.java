/*
 * Base for the browser-launch flow. It builds browser URLs through Rest.createBrowserReference,
 * with the device id, access code and redirect target as extra parameters, and opens them with
 * ACTION_VIEW intents. The blowser metadata value is parsed into the Browser enum to choose the
 * launch mode. OPEN_FLG is the preferences key that subclasses use to open only once.
 */
package jp.telvadex.tracking.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.telvadex.tracking.android.bland.Service;
import jp.telvadex.tracking.android.code.EventType;
import jp.telvadex.tracking.android.code.Function;
import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.utils.Logger;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

public abstract class Virgin {

	/**
	 * ブラウザ起動方法種別
	 *
	 */
	protected enum Browser{
		/**
		 * 非アクティブ
		 */
		referrer,
		/**
		 * メタデータ指定時にIntent System処理にて起動
		 */
		activity,
		/**
		 * 上記ブラウザ起動種別に関わらず強制時に即時起動
		 */
		activityAndForce;
	}

	/**
	 * Preferences key set to true once a browser has been opened.
	 */
	protected static final String OPEN_FLG = "OpenedBrowser";

	/**
	 * ブラウザを自動起動を許可するか否かを、メタデータ(blowser)の設定より判断
	 * @param activity
	 * @return
	 */
	public static final boolean isOpenBrowserByForce(Context activity){
		// A missing value makes Enum.valueOf throw on null, and an unknown name makes it throw
		// too; both are logged and give false. For example, "activity" gives false, and
		// "activityAndForce" gives true.
		boolean ret = false;
		try{
			ret = Browser.valueOf(MetaDataProxy.getString(activity, MetaData.blowser)).equals(Browser.activityAndForce);
		}
		catch(Exception e){
			Logger.error(MetaData.blowser.getText(), "値が設定されていないか不正な値です", e);
		}
		return ret;
	}

	/**
	 * ブラウザ起動
	 *
	 * @param activity
	 * @param url
	 */
	private void openBrowser(Context activity, String url) {

		Intent intent = new Intent();

		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// NEW_TASK is required because the Context passed in may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivity(intent);
	}

	/**
	 * 送信する通常Ref 取得
	 *
	 * @param activity
	 * @param url
	 * @return
	 */
	protected final Reference createReference(Context activity, String url) {

		// Values are not passed through Encoder here, and Rest.createReference adds extra
		// parameters as given.
		Map<String, String> map = new HashMap<String, String>();
		map.put("u", Reference.getDeviceId(activity));
		map.put("a", MetaDataProxy.getString(activity, MetaData.AccessCode));

		if (url != null) {
			map.put("r", url);
		}
		else{
			// With no explicit target, the page redirects to the service browser domain over http.
			map.put("r", "http://"
					+ Service.browserDomain.getText());
		}

		Rest restCall = new Rest(activity);

		return restCall.createBrowserReference( Function.virgin, EventType.start, map);
	}

	/**
	 * 送信するReferrer Ref 取得
	 *
	 * @param activity
	 * @return
	 */
	protected final Reference createReferenceForReferrer(Context activity) {
		
		final SharedPreferences preferences = MetaDataProxy.getPreferences(activity);

		Map<String, String> map = new HashMap<String, String>();
		map.put("u", Reference.getDeviceId(activity));
		// Sends the stored "Mark" value, or "" when none is stored, alongside the device id.
		map.put("mk", preferences.getString("Mark", ""));

		Rest restCall = new Rest(activity);

		return restCall.createBrowserReference( Function.referrer, EventType.start, map);
	}

	protected final boolean equalsOfBrowser(Context activity, Browser browser){
		boolean ret = false;
		try{
			// Same parsing as isOpenBrowserByForce; an invalid or missing value logs and compares
			// as false.
			ret = Browser.valueOf(MetaDataProxy.getString(activity, MetaData.blowser)).equals(browser);
		}
		catch(Exception e){
			Logger.error(MetaData.blowser.getText(), "値が設定されていないか不正な値です", e);
		}
		return ret;
	}

	/**
	 * ブラウザ起動(メタデータのRedirectUrlへ)
	 * @param activity
	 */
	protected final void openBrowserVirgin(final Context activity){
		this.openBrowserVirgin(activity, MetaDataProxy.getString(activity, MetaData.RedirectUrl));
	}

	/**
	 * ブラウザ起動
	 * @param activity
	 * @param rurl
	 */
	protected final void openBrowserVirgin(final Context activity, String rurl){

		Reference reference = this.createReference(activity, rurl);
		// Builds the encrypted browser URL first, then hands it to the system to open.
		this.openBrowser(activity, reference.getUrl());
	}
}
