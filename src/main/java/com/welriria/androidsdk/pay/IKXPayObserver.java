/*
 * Callback the game implements to receive the purchase result string.
 */
package com.welriria.androidsdk.pay;

/**
 * Google支付结果回调（由游戏实现）
 */
public interface IKXPayObserver {

	public void billingResult(String result);
}
