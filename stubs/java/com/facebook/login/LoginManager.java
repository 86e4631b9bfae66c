// Stand-in for the Facebook login SDK: signs the current user out.
package com.facebook.login;

import com.facebook.Profile;

public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Clears only the profile; the SDK's logOut also clears the current access token.
	 */
	public void logOut() {
		Profile.setCurrentProfile(null);
	}
}
