/*
 * Serializable holder for the fields of a login request: user name and password, sign and token,
 * app and SDK identity, device details, login type, game id and a code. Every field has a plain
 * getter and setter with no checks or conversion, so unset strings stay null and unset ints stay
 * 0.
 */
package com.welriria.androidsdk.bean;

import java.io.Serializable;

/**
 * <p>Title: LoginRequestBean.java
 * <p>Description: 登陆请求数据
 * 
 */

public class LoginRequestBean implements Serializable{
	/**
	 * Fixed at 1 so serialized instances stay readable as long as the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as an int, so it carries whatever whole number the caller sets; the bean does not fill
	 * it in.
	 */
	private int 	timestamp;

	private String username ;
	/**
	 * Stored as given and written out with the rest of the object when serialized.
	 */
	private String password ;
	/**
	 * Only stores a value; the bean does not compute or check any signature.
	 */
	private String    sign ;
	private String    token ;
	private String    appversion ;
	private String    deviceidfa ;
	/**
	 * Plain int with no range checks; 0 until set.
	 */
	private int    logintype ;
	private String    sdktitle ;
	private String    sdkversion ;
	private String    device ;
	private String    deviceversion ;
	private String    devicetype ;
	private String    devicemac ;
	private String    deviceudid ;
	/**
	 * Numeric game id, 0 until set.
	 */
	private int    gameid ;
	private String    code ;
	
	public String getAppversion() {
		return appversion;
	}
	public String getCode() {
		return code;
	}
	public String getDevice() {
		return device;
	}
	public String getDeviceidfa() {
		return deviceidfa;
	}
	public String getDevicemac() {
		return devicemac;
	}
	public String getDevicetype() {
		return devicetype;
	}
	public String getDeviceudid() {
		return deviceudid;
	}
	public String getDeviceversion() {
		return deviceversion;
	}
	public int getGameid() {
		return gameid;
	}
	public int getLogintype() {
		return logintype;
	}
	public String getPassword() {
		return password;
	}
	public String getSdktitle() {
		return sdktitle;
	}
	public String getSdkversion() {
		return sdkversion;
	}
	public String getSign() {
		return sign;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public String getToken() {
		return token;
	}
	public String getUsername() {
		return username;
	}
	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public void setDeviceidfa(String deviceidfa) {
		this.deviceidfa = deviceidfa;
	}
	public void setDevicemac(String devicemac) {
		this.devicemac = devicemac;
	}
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	public void setDeviceudid(String deviceudid) {
		this.deviceudid = deviceudid;
	}
	public void setDeviceversion(String deviceversion) {
		this.deviceversion = deviceversion;
	}
	public void setGameid(int gameid) {
		this.gameid = gameid;
	}
	public void setLogintype(int logintype) {
		this.logintype = logintype;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setSdktitle(String sdktitle) {
		this.sdktitle = sdktitle;
	}
	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
	
}
