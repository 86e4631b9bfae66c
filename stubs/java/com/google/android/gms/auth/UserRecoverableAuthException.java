// Stand-in for Google Play services: an authorization error that the user can fix through its intent.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	private Intent intent;

	public Intent getIntent() {
		return intent;
	}
}
