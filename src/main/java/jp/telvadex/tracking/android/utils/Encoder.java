package jp.telvadex.tracking.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * <h2>URLエンコード/デコード</h2>
 * 
 *
 */
public final class Encoder {

	/*
	 * コンストラクタ
	 */
	private Encoder() {
	}
	
	/**
	 * 文字列をデコードする(文字コード指定なしの場合はUTF-8とする)
	 * @param value 変換する文字列
	 * @return デコードされた後の文字列
	 */
	public static String decode(String value) {
		return decode(value, "UTF-8");
	}
	
	/**
	 * 文字列を指定の文字コードでデコードする
	 * @param value 変換する文字列
	 * @param charsetName 文字コード
	 * @return デコードされた後の文字列
	 */
	public static String decode(String value, String charsetName) {
		// Null or empty input yields an empty string, never null. An unknown charset name is
		// rethrown unchecked.
		String decoded = "";
		if ((value != null) && (value.length() > 0)) {
			try {
				decoded = URLDecoder.decode(value, charsetName);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return decoded;
	}
	
	/**
	 * 文字列をエンコードする(文字コード指定なしの場合はUTF-8とする)
	 * @param value 変換する文字列
	 * @return　エンコードされた後の文字列
	 */
	public static String encode(String value) {
		return encode(value, "UTF-8");
	}
	
	/**
	 * 文字列を指定の文字コードでエンコードする
	 * @param value 変換する文字列
	 * @param charsetName 文字コード
	 * @return エンコードされた後の文字列
	 */
	public static String encode(String value, String charsetName) {
		// Form encoding is used, so a space becomes "+" ("a b" gives "a+b"). Null or empty input
		// yields an empty string.
		String encoded = "";
		if ((value != null) && (value.length() > 0)) {
			try {
				encoded = URLEncoder.encode(value, charsetName);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return encoded;
	}
}
