/*
 * Two states for the browser: active or inactive.
 */
package jp.telvadex.tracking.android.code;

public enum BrowserStatus {
	active, inactive
}
