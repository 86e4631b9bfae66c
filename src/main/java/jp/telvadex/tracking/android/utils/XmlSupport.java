/*
 * Returns the text of the first element whose name equals tag exactly, matched case-sensitively.
 * The result is null when the input is null, when no such element exists, or when parsing fails,
 * in which case the failure is logged.
 */
package jp.telvadex.tracking.android.utils;

import java.io.StringReader;

import jp.telvadex.tracking.android.bland.Service;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XMLを扱う場合のサポートクラス
 * 
 */
public final class XmlSupport {

	/**
	 * コンストラクタ
	 */
	private XmlSupport() {
	}

	/**
	 * 指定したTagにあるパラメータを取得します
	 * @param xmlString XMLの元データ
	 * @param tag 指定Tag
	 * @return 指定タグのパラメータの値
	 */
	public static String parse(String xmlString, String tag) {
		String parseValue = null;
		if (xmlString != null) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPullParser = factory.newPullParser();
				xmlPullParser.setInput(new StringReader(xmlString));
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						if (xmlPullParser.getName().equals(tag)) {
							// nextText throws when the element contains child elements, and that
							// exception ends in the logged null result.
							parseValue = xmlPullParser.nextText();
							break;
						}
					}
					eventType = xmlPullParser.next();
				}
			} catch (Exception e) {
				Logger.error(Service.name.getText(), "XMLが不正です。", e);
			}
		}
		return parseValue;
	}
	
}
