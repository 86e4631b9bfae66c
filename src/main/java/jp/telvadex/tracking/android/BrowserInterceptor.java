/*
 * Hook the app implements to start its own browser from a given context.
 */
package jp.telvadex.tracking.android;

import android.content.Context;

/**
 * アプリ独自のブラウザを起動する(アプリが実装する)。
 */
public interface BrowserInterceptor {
	void startActivity(Context context);
}
