/*
 * Callbacks the game implements, each receiving the result of one SDK operation as a string.
 */
package com.welriria.androidsdk.interf;

/**
 * 登录、注销、初始化、角色上报和充值上报的结果回调（由游戏实现）
 */
public interface IKXResultObserver {

	public void loginResult(String result);

	public void logoutResult(String result);

	public void startsResult(String result);

	public void addroleResult(String result);

	public void iospayResult(String result);
}
