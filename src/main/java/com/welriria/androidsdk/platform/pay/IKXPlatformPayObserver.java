/*
 * Callback the game implements to receive the platform-currency payment result string.
 */
package com.welriria.androidsdk.platform.pay;

/**
 * 平台币支付结果回调（由游戏实现）
 */
public interface IKXPlatformPayObserver {

	public void platformBillingResult(String result);
}
