// Stand-in for Google Play services: its authorization error.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
}
