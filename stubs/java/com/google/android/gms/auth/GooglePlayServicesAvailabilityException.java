// Stand-in for Google Play services: Play services are missing or out of date.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	/**
	 * Never set in this stub, so always 0.
	 */
	private int connectionStatusCode;

	public int getConnectionStatusCode() {
		return connectionStatusCode;
	}
}
