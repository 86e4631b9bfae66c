/*
 * Holds a target URL and a map of query parameters, and renders them as a full URL or as a bare
 * query string. Parameters with null or empty values are dropped when added, and values are
 * appended exactly as given. The map is a HashMap, so parameter order in the output is
 * unspecified, and a repeated key keeps only its last value.
 */
package jp.telvadex.tracking.android;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.telvadex.tracking.android.bland.Service;
import jp.telvadex.tracking.android.utils.GrandDevice;

/**
 * トラッキングのリクエストを構築する。
 */
public class Reference implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ブラウザ用のURL。 */
	public static final String BROWSER_URL = "https://" + Service.browserDomain.getText() + "/app/";

	/** ソケット用のURL。 */
	public static final String SOCKET_URL = "https://" + Service.socketDomain.getText() + "/app/";

	/** URL。 */
	private String requestUrl = null;

	/** パラメータ。 */
	private Map<String, String> parameters = new HashMap<String, String>();

	/**
	 * コンストラクタ。
	 */
	public Reference() {
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param url リクエストURL
	 */
	public Reference(final String url) {
		this.requestUrl = url;
	}

	/**
	 * クエリ文字列を作成する。
	 * 
	 * @param url 基となるURL
	 * @return クエリ文字列
	 */
	private String createQueryString(final String url) {
		final StringBuffer buffer = new StringBuffer(url);

		// An empty map returns the base unchanged. Otherwise ? is added, or & if the base already
		// holds a ? after its first character, and an empty base gets no separator. Example: base
		// x?b=2 with a=1 gives x?b=2&a=1.
		if (0 < this.parameters.size()) {

			if (null != url && 0 < url.length()) {
				if (0 < url.indexOf("?")) {
					buffer.append("&");
				} else {
					buffer.append("?");
				}
			}

			final Iterator<?> iters = this.parameters.keySet().iterator();
			while (iters.hasNext()) {
				final String key = iters.next().toString();
				buffer.append(key);
				buffer.append("=");
				buffer.append(this.parameters.get(key));
				buffer.append("&");
			}
			// Drops the & left after the last pair.
			buffer.delete(buffer.length() - 1, buffer.length());
		}

		return buffer.toString();
	}

	/**
	 * デバイスIDを取得する。
	 * 
	 * @param context コンテキスト
	 * @return デバイスID
	 */
	public static final String getDeviceId(final Context context) {
		return GrandDevice.getId(context);
	}

	/**
	 * クエリパラメータを追加する。
	 * 
	 * @param key キー
	 * @param value 値
	 */
	public final void addQueryParameter(final String key, final String value) {

		// 値がある場合のみ追加する
		if (null != value && 0 < value.length()) {
			this.parameters.put(key, value);
		}
	}

	/**
	 * クエリ文字列を取得する。
	 * 
	 * @return クエリ文字列
	 */
	public final String getQueryString() {
		return this.createQueryString("");
	}

	/**
	 * クエリ文字列を付けたURLを取得する。
	 * 
	 * @return クエリ文字列を付けたURL
	 */
	public final String getUrl() {

		// A Reference built without a URL throws here; getQueryString works either way.
		if (null == this.requestUrl) {
			throw new RuntimeException("URLの入力がありません");
		} else {
			return this.createQueryString(this.requestUrl);
		}
	}
}
