/*
 * Lists the manifest meta-data keys the tracking code reads. Each constant's text equals its own
 * name, so getText and name() give the same key.
 */
package jp.telvadex.tracking.android.code;

/**
 * manifestのmeta-dataのキー(SharedPreferencesに保存した値が優先される)。
 */
public enum MetaData {
	AccessCode("AccessCode"),
	RedirectUrl("RedirectUrl"),
	/** referrer / activity / activityAndForce */
	blowser("blowser"),
	/** URLエンコードされた想定リファラ */
	referrer("referrer"),
	EconomyMode("EconomyMode"),
	Log("Log"),
	/** 識別子の種類 */
	deviceId("deviceId"),
	/** 識別子をmd5にするか */
	hash("hash"),
	/** 起動画面に戻す時のActivity */
	Activity("Activity"),
	/**
	 * Keys for the texts of the permission dialog's title, description and buttons.
	 */
	alertTitle("alertTitle"),
	alertDescription("alertDescription"),
	alertButtonYes("alertButtonYes"),
	alertButtonNo("alertButtonNo"),
	alertButtonClose("alertButtonClose"),
	alertDenySelection("alertDenySelection");

	private final String text;

	private MetaData(final String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}
}
