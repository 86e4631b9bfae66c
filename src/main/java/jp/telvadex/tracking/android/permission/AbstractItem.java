/*
 * Base for dialog text holders. It keeps the context and reads the shared dialog title and
 * description through MetaDataProxy.
 */
package jp.telvadex.tracking.android.permission;

import android.content.Context;

import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

public abstract class AbstractItem {

	/** コンテキスト */
	private Context applicationContext = null;

	public AbstractItem(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	protected final Context getContext() {
		return applicationContext;
	}

	public final String getDescription (){

		String description =  MetaDataProxy.getString(applicationContext, MetaData.alertDescription);

		// A missing entry becomes an empty string, so callers never receive null.
		return description==null?"":description;
	}

	public final String getTitle() {

		String title =  MetaDataProxy.getString(applicationContext, MetaData.alertTitle);

		return title==null?"":title;
	}


}
