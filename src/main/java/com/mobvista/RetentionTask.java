/*
 * Picks a report on a background thread from the saved retent mode. Mode 2, the default before any
 * install result, starts the asynchronous install request. Mode 1 sends a retention request
 * synchronously on this thread. The static Tracker.requesting flag guards both paths so that only
 * one request runs at a time. The install path leaves clearing the flag to InstallFetchTask or
 * ResultHandler, while the retention branch clears it itself. Any other mode does nothing.
 */
package com.mobvista;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class RetentionTask implements Runnable {
    private final Context context;
    private final String campaignId;
    
    RetentionTask(Context context, String campaignId) {
        this.context = context;
        this.campaignId = campaignId;
    }

    public final void run() {
        int retent = Tracker.getSavedRetent();
        if (retent == 2) { // 未请求，先发送一次安装结果回调
            // The flag is a plain static boolean, checked and then set without locking.
            if (Tracker.requesting == false) {
                Tracker.requesting = true;
                String args = Tracker.buildQueryParams(this.context, this.campaignId);
                (new InstallLinkFetcher()).requestInstall(args, Tracker.resultHandler);
            }
        } else if (retent == 1) //存留发送
        // 不是第一次请求
        {
            if (Tracker.requesting == false) {
                Tracker.requesting = true;
                // Reads back the config stored by ResultHandler; retentionDays has to be set
                // before shouldSendRetention runs, because that method compares against it.
                ServerConfig config = Tracker.loadInstallInfo();
                Tracker.retentionDays = config.getRetentionDays();

                if (!Tracker.shouldSendRetention(this.context)) {
                	Tracker.requesting = false;
                	return;
                }
                
            	String mobvista_campuuid = config.getCampaignUuid();
                // The campaign id comes from the saved config, not from the one passed to this
                // task.
                String query = Tracker.buildQueryParams(this.context, mobvista_campuuid);
                StringBuilder sBuilder = new StringBuilder(query);
                sBuilder.append("&");
                sBuilder.append(config.getRetentParams());
                // The retention query is the common device query plus the server-supplied retent
                // parameters, joined by an ampersand.
                String url = "http://link.mobvista.com/retent?" + sBuilder.toString();
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);

                client.getParams().setParameter("http.connection.timeout", 10000);
                try {
                    HttpResponse response = client.execute(get);
                    // Cleared on any completed response, even a non-200 one; only a 200 marks
                    // today as reported.
                    Tracker.requesting = false;
                    if (response.getStatusLine().getStatusCode() == 200) {
                        Tracker.saveTodayDate(this.context);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    Tracker.requesting = false;
                }
                client.getConnectionManager().shutdown();

                return;
            }
        }

    }
}
