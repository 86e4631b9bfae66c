/*
 * Virgin subclass used by the install receiver. openBrowser opens the browser only when
 * equalsOfBrowser accepts the referrer case, then records OPEN_FLG in preferences. sendReferrer
 * posts the reference built by createReferenceForReferrer through a new Rest.
 */
package jp.telvadex.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;

import jp.telvadex.tracking.android.utils.MetaDataProxy;

public class ReceiverVirgin extends Virgin {

	/**
	 * リファラ受信時に、条件に合えばブラウザを開く。
	 * 
	 * @param context コンテキスト
	 */
	public final void openBrowser(final Context context) {
		if (this.equalsOfBrowser(context, Browser.referrer)) {
			super.openBrowserVirgin(context);

			/* ブラウザを開いたことを記録する */
			final SharedPreferences preferences = MetaDataProxy.getPreferences(context);
			preferences.edit().putBoolean(OPEN_FLG, true).commit();
		}
	}

	/**
	 * リファラを送信する。
	 * @param context コンテキスト
	 */
	public final void sendReferrer(final Context context) {

		final Rest rest = new Rest(context);
		rest.send(this.createReferenceForReferrer(context));
	}

}
