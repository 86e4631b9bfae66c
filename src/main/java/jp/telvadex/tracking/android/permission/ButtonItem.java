/*
 * Supplies the positive and negative button labels for ButtonDialog from metadata entries,
 * alongside the title and description inherited from AbstractItem.
 */
package jp.telvadex.tracking.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

public class ButtonItem extends AbstractItem{

	public ButtonItem(Context applicationContext) throws PackageManager.NameNotFoundException {
		super(applicationContext);

	}

	public final String getNegativeButtonName() {

		String buttonName =  MetaDataProxy.getString(getContext(), MetaData.alertButtonNo);

		// A missing or empty entry falls back to a fixed default ("NG" here, "OK" for the positive
		// button), so each button always has text.
		if(buttonName==null||buttonName.equals(""))buttonName="NG";

		return buttonName;
	}

	public final String getPositiveButtonName() {

		String buttonName =  MetaDataProxy.getString(getContext(), MetaData.alertButtonYes);

		if(buttonName==null||buttonName.equals(""))buttonName="OK";

		return buttonName;
	}



}
