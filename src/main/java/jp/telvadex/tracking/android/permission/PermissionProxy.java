/*
 * Entry point for the consent dialog: it picks ButtonDialog or ChecBoxDialog by DialogType and
 * exposes the current Status. repair first sets the "showedDialog" preference back to true, so the
 * chosen dialog is shown again even after the user has answered it.
 */
package jp.telvadex.tracking.android.permission;

import android.app.Activity;
import android.content.Context;

import jp.telvadex.tracking.android.BrowserInterceptor;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

public class PermissionProxy {

	public static final Status getStatus(Context applicationContext) {
		return Status.getInstance(applicationContext);
	}

	public final void repair(DialogType dType, Activity activity,BrowserInterceptor interceptor) {
		Context applicationContext = activity.getApplicationContext();
		MetaDataProxy.getPreferences(applicationContext).edit().putBoolean("showedDialog", true).commit();

		setup(dType, activity,interceptor);
	}

	public final void setup(DialogType dType, Activity activity, BrowserInterceptor interceptor){
		// Calling equals on the constant means a null DialogType does not throw; null or any other
		// type shows nothing.
		if(DialogType.button.equals(dType)){
			ButtonDialog permissionDialog = new ButtonDialog();
			permissionDialog.show(activity,interceptor);
		}
		else if(DialogType.checkbox.equals(dType)){
			ChecBoxDialog permissionDialog = new ChecBoxDialog();
			permissionDialog.show(activity,interceptor);
		}

	}

}
