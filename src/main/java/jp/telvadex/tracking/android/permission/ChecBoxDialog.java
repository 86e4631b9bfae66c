/*
 * Shows a consent dialog with one close button and a check box that opts the user out, using text
 * from ChecBoxItem. The check box listener keeps its latest state in a field, and the close
 * handler reads that field. If the box is checked, "sendData" is stored as false. If it is
 * unchecked, "sendData" is stored as true and tracking starts. In both cases "showedDialog" is
 * cleared so Status stops offering the dialog.
 */
package jp.telvadex.tracking.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.telvadex.tracking.android.BrowserInterceptor;
import jp.telvadex.tracking.android.GrandConnector;
import jp.telvadex.tracking.android.utils.Logger;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

public class ChecBoxDialog extends AbstractDialog {

	/**
	 * Shared by the two listeners; it starts false, so closing without touching the box counts as
	 * agreeing to send.
	 */
	private boolean selection =false;

	public final void show(Activity activity,final BrowserInterceptor interceptor) {
		try {

			final Context context = activity.getApplicationContext();
			final SharedPreferences sp = MetaDataProxy.getPreferences(context);
			Status status = Status.getInstance(context);

			if(status.isShowDialog()){
				ChecBoxItem checkBoxItem = new ChecBoxItem(context);

				AlertDialog.Builder ad = new AlertDialog.Builder(activity);
				ad.setTitle(checkBoxItem.getTitle());

				LinearLayout ll = new LinearLayout(activity);
				ll.setOrientation(LinearLayout.VERTICAL);

				TextView tv = new TextView(activity);
				tv.setText(checkBoxItem.getDescription());
				tv.setTextSize((float)17.0);
				tv.setPadding(10, 1, 10, 1);
				tv.setTextColor(Color.WHITE);

				CheckBox cb = new CheckBox(activity);
				cb.setText(checkBoxItem.getDenySelection());
				cb.setTextSize((float)16.0);
				cb.setTextColor(Color.WHITE);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Overwritten on each toggle, so only the state at the moment the
							// button is pressed matters.
							selection = isChecked ;
					}
				});

				ll.addView(tv);
				ll.addView(cb);

				ad.setView(ll);

				// No negative button is set, so closing the dialog any other way writes no
				// preference, and Status will offer the dialog again.
				ad.setPositiveButton(checkBoxItem.getPositiveButtonName(), new DialogInterface.OnClickListener() {


					public void onClick(DialogInterface dialog, int which) {
						Logger.debug("DenySelection",String.valueOf(selection));
						sp.edit().putBoolean("showedDialog", false).commit();
						if(selection){
							sp.edit().putBoolean("sendData", false).commit();
						}else{

							sp.edit().putBoolean("sendData", true).commit();

							GrandConnector.track(context, interceptor);
						}

					}
				});
				ad.show();

			}


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


	}

}
