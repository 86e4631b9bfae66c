package com.kx.androidsdk;

import android.os.Bundle;

/**
 * Receives the platform adapter's notifications on the UI thread; the bundle holds NotificationTypeKey.
 */
public interface SdkNotificationListener {
	/**
	 * Called on the UI thread, so long work here holds up the interface.
	 */
	void handleMessage(Bundle data);
}
