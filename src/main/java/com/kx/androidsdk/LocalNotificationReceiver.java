/*
 * Turns each received broadcast into a system notification. Its title is the app's label and its
 * text is the intent's notificationContent extra, and it is posted under the intent's id extra.
 */
package com.kx.androidsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the local notifications that BaseSdk.setupNotification schedules (action "com.kx.sgqyz",
 * extras "id" and "notificationContent").
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	private static final String CHANNEL = "com.kx.sgqyz";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		Notification.Builder builder;
		// From API 26 a notification must name a registered channel. Creating a channel that
		// already exists only updates it, so the channel is created again on every broadcast.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(appName)
				.setContentText(intent.getStringExtra("notificationContent"))
				.setAutoCancel(true);
		// The id defaults to 0 when it is absent. A second broadcast with the same id replaces the
		// shown notification instead of adding another one.
		manager.notify(intent.getIntExtra("id", 0), builder.build());
	}
}
