// Stand-in for the Facebook login SDK: routes activity results to the login callbacks (none here).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Always false in this stub; the SDK's manager hands results to registered
					// callbacks.
					return false;
				}
			};
		}
	}
}
