/*
 * Wraps one order item's detail text and encodes it for use as a request parameter value.
 */
package jp.telvadex.tracking.android.entity;

import jp.telvadex.tracking.android.utils.Encoder;

/**
 * 注文品情報。
 */
public class GrandOrderDetail {
	private final String detail;

	/**
	 * @param detail 注文品情報
	 */
	public GrandOrderDetail(final String detail) {
		this.detail = detail;
	}

	/**
	 * 送信パラメータの値(URLエンコード済み)を取得する。
	 */
	public String getParameterValue() {
		// The text is encoded on each call, so the stored detail stays raw.
		return Encoder.encode(this.detail);
	}
}
