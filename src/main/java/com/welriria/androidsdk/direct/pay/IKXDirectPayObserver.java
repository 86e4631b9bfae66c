/*
 * Callback the game implements to receive the web direct payment result string.
 */
package com.welriria.androidsdk.direct.pay;

/**
 * 网页直接支付结果回调（由游戏实现）
 */
public interface IKXDirectPayObserver {

	public void directBillingResult(String result);
}
