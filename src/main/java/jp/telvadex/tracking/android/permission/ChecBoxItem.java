/*
 * Supplies the opt-out check box label and the close button label for ChecBoxDialog, each read
 * from metadata, alongside the inherited title and description.
 */
package jp.telvadex.tracking.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

public class ChecBoxItem extends AbstractItem{

	public ChecBoxItem(Context applicationContext) throws PackageManager.NameNotFoundException {
		super(applicationContext);

	}

	public final String getDenySelection() {

		String buttonName =  MetaDataProxy.getString(getContext(), MetaData.alertDenySelection);


		// A missing or empty entry falls back to a built-in Japanese default, as the close label
		// below does.
		if(buttonName==null||buttonName.equals(""))buttonName="IMEIを送信しない";

		return buttonName;

	}

	public final String getPositiveButtonName() {

		String buttonName =  MetaDataProxy.getString(getContext(), MetaData.alertButtonClose);

		if(buttonName==null||buttonName.equals(""))buttonName="閉じる";

		return buttonName;



	}


}
