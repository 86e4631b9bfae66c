/*
 * Shows a two-button consent dialog, built from ButtonItem text, only when Status says the dialog
 * is due. Either button clears the "showedDialog" preference so Status stops offering the dialog.
 * The positive button also sets "sendData" to true and starts tracking at once. The negative
 * button sets it to false.
 */
package jp.telvadex.tracking.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.telvadex.tracking.android.BrowserInterceptor;
import jp.telvadex.tracking.android.GrandConnector;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

public class ButtonDialog extends AbstractDialog{

	public final void show(Activity activity , final BrowserInterceptor interceptor) {

		try {

			final Context context = activity.getApplicationContext();

			final SharedPreferences sp = MetaDataProxy.getPreferences(context);
			// Status is rebuilt from preferences on each call, so an earlier answer is seen here
			// without any other state.
			Status status = Status.getInstance(context);
			if(status.isShowDialog()){
				ButtonItem buttonItem = new ButtonItem(context);
				AlertDialog.Builder ad = new AlertDialog.Builder(activity);
				ad.setTitle(buttonItem.getTitle());



				LinearLayout ll = new LinearLayout(activity);
				ll.setOrientation(LinearLayout.VERTICAL);

				TextView tv = new TextView(activity);
				tv.setText(buttonItem.getDescription());
				tv.setTextSize((float)17.0);
				tv.setPadding(10, 1, 10, 1);
				tv.setTextColor(Color.WHITE);
				ll.addView(tv);

				ad.setView(ll);

				ad.setPositiveButton(buttonItem.getPositiveButtonName(), new DialogInterface.OnClickListener() {

					public final void onClick(DialogInterface dialog, int which) {
						// "showedDialog" is committed before tracking starts, so the dialog is not
						// offered again even if the tracking call fails.
						sp.edit().putBoolean("showedDialog", false).commit();
						sp.edit().putBoolean("sendData", true).commit();
						GrandConnector.track(context, interceptor);

					}
				});

				ad.setNegativeButton(buttonItem.getNegativeButtonName(), new DialogInterface.OnClickListener() {

					public final void onClick(DialogInterface dialog, int which) {
						sp.edit().putBoolean("showedDialog", false).commit();
						sp.edit().putBoolean("sendData", false).commit();

					}
				});
				ad.show();

			}

		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException from the lookups above skips the dialog, and the error is
			// only printed.
			e.printStackTrace();
		}

	}

}
