/*
 * Base for permission dialogs, which subclasses show over an activity together with a browser
 * hook.
 */
package jp.telvadex.tracking.android.permission;

import android.app.Activity;

import jp.telvadex.tracking.android.BrowserInterceptor;

/**
 * 権限承認ダイアログ。
 */
public abstract class AbstractDialog {

	public abstract void show(Activity activity, BrowserInterceptor interceptor);
}
