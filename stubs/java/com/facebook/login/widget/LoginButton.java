// Stand-in for the Facebook login SDK: the login button; a click signs a stand-in profile in and calls the registered callback
// with a new access token.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.UUID;

public class LoginButton extends Button {
	public static final String PROFILE_ID = "100000000000001";
	public static final String PROFILE_NAME = "Facebook Player";
	private FacebookCallback<LoginResult> callback;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Profile.setCurrentProfile(new Profile(PROFILE_ID, PROFILE_NAME));
				if (callback != null) {
					callback.onSuccess(new LoginResult(new AccessToken("fb-" + UUID.randomUUID())));
				}
			}
		});
	}

	/**
	 * This stub ignores callbackManager and calls onSuccess on each click, unlike the SDK, which
	 * reports through it after its login screen.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}
}
