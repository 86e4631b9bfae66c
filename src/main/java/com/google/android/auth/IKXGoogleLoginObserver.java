/*
 * Callback contract that receives a Google login result as one string.
 */
package com.google.android.auth;

public interface IKXGoogleLoginObserver {

	public void googleLoginResult(String result);
}
