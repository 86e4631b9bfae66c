/*
 * Builds a snapshot of the consent state from preferences on each getInstance call; nothing is
 * cached or written back.
 */
package jp.telvadex.tracking.android.permission;

import android.content.Context;
import android.content.SharedPreferences;

import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.utils.Logger;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

public class Status {

	private boolean showDialog = false;
	private boolean send =true;

	public final boolean isSend() {
		return send;
	}

	public final boolean isShowDialog() {
		return showDialog;
	}

	public static final Status getInstance(Context context){

		Status status = new Status ();

		try {
			SharedPreferences sp = MetaDataProxy.getPreferences(context);

			String title =  MetaDataProxy.getString(context, MetaData.alertTitle);

			// With no dialog title configured, consent is not asked: sending is allowed and the
			// dialog stays hidden.
			if(title==null|| title.equals("")) {
				Logger.debug("SDK don't find Title ", null);
				status.setSend(true);
				status.setShowDialog(false);

			}
			else{
				// Defaults for preferences never written give the first-run state: nothing is sent
				// yet and the dialog is still due.
				status.setSend(sp.getBoolean("sendData", false));
				status.setShowDialog(sp.getBoolean("showedDialog",true));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading falls back to neither sending nor showing the dialog.
			status.setSend(false);
			status.setShowDialog(false);
		}
		return status;

	}

	public final void setSend(boolean sendData) {
		this.send=sendData;
	}

	public final void setShowDialog(boolean showedDialog) {
		this.showDialog=showedDialog;

	}



}
