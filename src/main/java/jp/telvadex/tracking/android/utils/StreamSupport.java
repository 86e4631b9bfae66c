/*
 * Reads a whole stream as UTF-8 text line by line and appends "\n" after every line. As a result,
 * "\r\n" endings become "\n", a final line without a newline still gains one, and an empty stream
 * gives "". Failures are rethrown unchecked, and the reader, and with it the given stream, is
 * closed in either case.
 */
package jp.telvadex.tracking.android.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Streamを扱うためのサポートクラス
 * 
 *
 */
public final class StreamSupport {

	/**
	 * コンストラクタ.
	 */
	private StreamSupport() {
	}

	/**
	 * InputStreamを文字列に変換します.<br>
	 * 文字コードはUTF-8として読み込み、各行の末尾には改行を付与します
	 * @param inputStream InputStream
	 * @return 変換後の文字列
	 */
	public static String toString(InputStream inputStream) {
		StringBuffer stringBuffer = new StringBuffer();
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String string = null;
			while ((string = bufferedReader.readLine()) != null) {
				stringBuffer.append(string);
				stringBuffer.append("\n");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return stringBuffer.toString();
	}
	
}
