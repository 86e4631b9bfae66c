/*
 * Runs the install request off the main thread. It fetches the URL through
 * InstallLinkFetcher.httpGet, parses a non-empty body into a ServerConfig and posts it to the
 * owner's handler.
 */
package com.mobvista;

import android.os.Message;
import android.text.TextUtils;

final class InstallFetchTask extends Thread {
	final InstallLinkFetcher owner;
    private String url;

    public InstallFetchTask(InstallLinkFetcher owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        String buff = InstallLinkFetcher.httpGet(this.url);
        if (!TextUtils.isEmpty(buff)) {
            ServerConfig config = ServerConfig.parse(buff);
            Message msg = new Message();
            msg.what = Tracker.INSTALL_SUCCESS;
            msg.obj = config;
            // The result reaches ResultHandler only when a handler was supplied to requestInstall.
            if (owner.resultHandler != null) {
                owner.resultHandler.sendMessage(msg);
            }
        } else {
            // An empty or failed response only clears the in-flight flag, so a later RetentionTask
            // run can try again; on success ResultHandler clears it instead.
            Tracker.requesting = false;
        }
    }
}
