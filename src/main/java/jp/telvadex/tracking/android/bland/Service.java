/*
 * Each constant carries one fixed string, read through getText: the log tag, the two domains or
 * the preferences file name.
 */
package jp.telvadex.tracking.android.bland;

/**
 * サービスの名称、接続先ドメイン、設定の保存先。
 */
public enum Service {
	/** ログのタグ */
	name("GrandTracking"),
	/** ブラウザ用のドメイン */
	browserDomain("browser.tracking.example"),
	/** ソケット用のドメイン */
	socketDomain("socket.tracking.example"),
	/** SharedPreferencesのファイル名 */
	preference("jp.telvadex.tracking.android");

	private final String text;

	private Service(final String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}
}
