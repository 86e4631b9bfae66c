/*
 * Serializable holder for a login response: user id, user name, cookie, login result and error
 * text. All five are strings with plain accessors and no validation, so any field not set stays
 * null.
 */
package com.welriria.androidsdk.bean;

import java.io.Serializable;

/**
 * <p>Title: LoginResultBean.java
 * <p>Description: 登录后返回的数据结果
 * 
 */
public class LoginResultBean implements Serializable{
	/**
	 * Fixed version so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**用户id*/
	private String userid;
	/**用户名*/
	private String username;
	/**cookie*/
	private String cookie;
	/**登陆结果*/
	private String loginresult;
	/**错误信息*/
	private String errorinfo;
	public String getCookie() {
		return cookie;
	}
	public String getErrorinfo() {
		return errorinfo;
	}
	public String getLoginresult() {
		return loginresult;
	}
	public String getUserid() {
		return userid;
	}
	public String getUsername() {
		return username;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public void setErrorinfo(String errorinfo) {
		this.errorinfo = errorinfo;
	}
	public void setLoginresult(String loginresult) {
		this.loginresult = loginresult;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
	
	

	
	
	

	
}
