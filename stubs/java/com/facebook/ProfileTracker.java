// Stand-in for the Facebook login SDK: a profile tracker; the stand-in's profile changes only through the login button, whose
// callback already reports it, so the tracker is not called, and stopping it has nothing to release.
package com.facebook;

public abstract class ProfileTracker {
	public ProfileTracker() {
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
	}
}
