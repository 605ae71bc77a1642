/*
 * Runs on its own thread: opens each URL in turn with 15-second connect and read timeouts, and
 * counts it as failed on an HTTP status of 400 or more or on any exception. All failures go to
 * SpUtil in one call at the end.
 */
package org.lorvaria.ssplib.net;

import android.content.Context;

import org.lorvaria.ssplib.util.SpUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * GETs each tracking URL once; the ones that fail are kept by SpUtil for a later upload.
 */
public class TriggerUploadThread extends Thread {

    private final List<String> urls;
    private final Context context;

    public TriggerUploadThread(List<String> urls, Context context) {
        // Copied so later changes to the caller's list cannot affect the loop.
        this.urls = new ArrayList<>(urls);
        this.context = context;
    }

    @Override
    public void run() {
        List<String> failed = new ArrayList<>();
        for (String url : urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // getResponseCode sends the request; any status below 400 counts as delivered.
                int code = connection.getResponseCode();
                if (code >= 400) {
                    failed.add(url);
                }
            } catch (Exception e) {
                failed.add(url);
            } finally {
                if (connection != null) {
                    // Runs on every path, including after an exception.
                    connection.disconnect();
                }
            }
        }
        // With a null context the failures are not stored.
        if (!failed.isEmpty() && context != null) {
            SpUtil.addUnUploadUrl(context, failed);
        }
    }
}
