/*
 * Mutable bag of device identifiers filled through setters; an identifier that is never set stays
 * null.
 */
package jp.telvadex.tracking.android.entity;

/**
 * すべての端末識別子。
 */
public class DeviceID {
	private String imei;
	private String uuid;
	private String macAddress;
	private String androidId;
	private String odin;
	private String advertisingId;

	/**
	 * Each setter accepts null and overwrites any earlier value.
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setOdin(String odin) {
		this.odin = odin;
	}

	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}
}
