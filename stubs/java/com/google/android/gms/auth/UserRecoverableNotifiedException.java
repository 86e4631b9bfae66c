// Stand-in for Google Play services: the user was notified to fix an authorization error.
package com.google.android.gms.auth;

public class UserRecoverableNotifiedException extends GoogleAuthException {
}
