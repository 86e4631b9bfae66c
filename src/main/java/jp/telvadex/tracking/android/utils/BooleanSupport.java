package jp.telvadex.tracking.android.utils;

/**
 * boolean型とon/off文字列を変換するサポートクラス
 * 
 *
 */
public final class BooleanSupport {

	/*
	 * コンストラクタ
	 */
	private BooleanSupport() {
	}

	/**
	 * on/offの文字列をbooleanに変換
	 * @param onOff 変換対象(on, off)
	 * @return booleanに変換済みの値
	 */
	public static boolean toBooleanOnOff(String onOff) {
		// Case is ignored, and anything other than "on", including null, gives false.
		return "on".equalsIgnoreCase(onOff);
	}

	/**
	 * Booleanの値をon/off文字列に変換
	 * @param flag 変換対象
	 * @return on/off文字列
	 */
	public static String toStringOnOff(boolean flag) {
		return flag ? "on" : "off";
	}
	
}
