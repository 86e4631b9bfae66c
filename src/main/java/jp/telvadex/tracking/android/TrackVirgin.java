/*
 * Decides whether to open the tracking browser page and opens it at most once per install. The
 * three-argument openBrowser checks the OPEN_FLG preference, the blowser metadata mode, an
 * excluded app version, and the application's browser status before delegating to the private
 * openBrowser. The private method launches the page and commits OPEN_FLG. openBrowserByForce
 * checks only OPEN_FLG. getBrowserUrl builds the same URL without launching anything or touching
 * the flag.
 */
package jp.telvadex.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.telvadex.tracking.android.bland.Service;
import jp.telvadex.tracking.android.code.BrowserStatus;
import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.utils.Logger;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

public class TrackVirgin extends Virgin {

	/**
	 * With no interceptor, the default browser opens the RedirectUrl target. With an interceptor,
	 * a browser intent still opens for the default service-domain target, and the interceptor's
	 * activity is then started too.
	 */
	private void openBrowser(Context activity, BrowserInterceptor interceptor){

		SharedPreferences preferences = MetaDataProxy.getPreferences(activity);
		if(interceptor == null){
			// ブラウザ起動(既存ブラウザ)
			super.openBrowserVirgin(activity, MetaDataProxy.getString(activity, MetaData.RedirectUrl));
		}
		else{
			// ブラウザ起動(自作ブラウザ)
			super.openBrowserVirgin(activity, null);
			interceptor.startActivity(activity);
		}
		// The flag is committed only after the launches return, so an exception from startActivity
		// leaves it unset.
		preferences.edit().putBoolean(OPEN_FLG, true).commit();
	}

	public final String getBrowserUrl(Context activity, BrowserInterceptor interceptor){
		if(interceptor == null){
			return super.createReference(activity, MetaDataProxy.getString(activity, MetaData.RedirectUrl)).getUrl();
		}
		else{
			// ブラウザ起動(自作ブラウザ)
			return super.createReference(activity, null).getUrl();
		}
	}

	/**
	 * Skips the metadata mode, version and status checks; only an already-set OPEN_FLG prevents
	 * opening.
	 */
	public final boolean openBrowserByForce(Context activity, BrowserInterceptor interceptor){
		boolean ret = false;

		Logger.setup(activity);

		SharedPreferences preferences = MetaDataProxy.getPreferences(activity);
		if(preferences.getBoolean(OPEN_FLG, false) == false){
			this.openBrowser(activity, interceptor);
			ret = true;
		}

		return ret;
	}

	public final boolean openBrowser(Context activity, BrowserInterceptor interceptor, Application application){
		boolean ret = false;

		Logger.setup(activity);

		SharedPreferences preferences = MetaDataProxy.getPreferences(activity);
		try{
			// 一度ブラウザ起動を行ったら起動しない
			if(preferences.getBoolean(OPEN_FLG, false) == false){
				// referrer指定時はブラウザ起動しない
				if(super.equalsOfBrowser( activity, Browser.referrer ) == false){
					// 起動させないバージョン設定があるか？
					PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
					// Opens only when no excluded version is set or it differs from the installed
					// versionName. For example, an excluded "1.2.0" with "1.2.0" installed opens
					// nothing.
					if(application.getNotOpenBrowserVersion() == null || application.getNotOpenBrowserVersion().length() <= 0 || application.getNotOpenBrowserVersion().equals(packageInfo.versionName) == false){
						// 初回Activity起動判定
						if(super.equalsOfBrowser( activity, Browser.activityAndForce ) || BrowserStatus.active.equals(application.getBrowserStatus())){
							this.openBrowser(activity, interceptor);
							ret = true;
						}
					}
				}
			}
		}
		catch(PackageManager.NameNotFoundException e){
			// A failed package lookup is logged and the method returns false without opening.
			Logger.error(Service.name.getText(), "メタデータにアプリバージョン情報が存在しません。", e);
		}

		return ret;
	}

}
