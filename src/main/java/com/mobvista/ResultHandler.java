/*
 * Receives the install result, clears the in-flight flag and, when a config arrived, stores the
 * first-run time, install info, retent mode and today's date in preferences.
 */
package com.mobvista;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    public final void handleMessage(Message msg) {
        if (Tracker.INSTALL_SUCCESS == msg.what) {
            Tracker.requesting = false;
            ServerConfig config = (ServerConfig) msg.obj;
            if (config != null) {
                Tracker.saveFirstTimeIfAbsent();
                Tracker.saveInstallInfo(config.getInstallInfo());
                Tracker.saveRetent(config.getRetent());
                // Marking today as reported stops shouldSendRetention from sending a retention
                // report on the same day.
                Tracker.saveTodayDate(Tracker.appContext);
            }
        }
    }
}
