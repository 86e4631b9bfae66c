// Stand-in for Google Play services' token service: answers a token for the account (the same account always gets the same
// token; the account server stand-in signs that account in with it).
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleAuthUtil {
	/**
	 * Unlike Play services, does not throw on the main thread.
	 */
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null) {
			throw new GoogleAuthException();
		}
		return "g-" + UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes(StandardCharsets.UTF_8));
	}

	public static String getTokenWithNotification(Context context, String accountName, String scope, Bundle extras,
			Intent callback) throws IOException, UserRecoverableNotifiedException, GoogleAuthException {
		return getToken(context, accountName, scope);
	}
}
