/*
 * Sends the install request: requestInstall builds the query URL, stores the handler that will
 * receive the result, and schedules an InstallFetchTask on a single-thread scheduler, which calls
 * httpGet and reports back through that handler.
 */
package com.mobvista;

import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class InstallLinkFetcher {
    /**
     * One worker thread shared by every instance, so install fetches run one after another.
     */
    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    Handler resultHandler;

    /**
     * Returns the response body only on HTTP 200; any other status or any exception yields null,
     * which InstallFetchTask treats as failure.
     */
    static String httpGet(String url) {
        String result = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);
        httpclient.getParams().setParameter("http.connection.timeout", 10000);
        try {
            HttpResponse response = httpclient.execute(httpget);
            System.out.println(response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both after a response and after a caught exception, so the client's connections
        // are always released.
        httpclient.getConnectionManager().shutdown();

        return result;
    }

    public final void requestInstall(String args, Handler handler) {
        this.resultHandler = handler;
        String url = "http://link.mobvista.com/install?" + args;
        // A zero delay runs the task as soon as the single worker thread is free.
        executor.schedule(new InstallFetchTask(this, url), 0L, TimeUnit.SECONDS);
    }
}
