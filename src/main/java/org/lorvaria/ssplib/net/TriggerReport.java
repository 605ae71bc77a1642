/*
 * Keeps one process-wide instance holding a pending list of tracking URLs. upDateList replaces
 * that list with a copy; startUploading takes those URLs out of SpUtil's stored list and hands
 * them to a TriggerUploadThread, which stores the ones that fail back through SpUtil. A URL is
 * therefore stored again only if it fails again.
 */
package org.lorvaria.ssplib.net;

import android.content.Context;

import org.lorvaria.ssplib.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the tracking URLs that failed before; those that fail again are kept again.
 */
public class TriggerReport {

    private static TriggerReport instance;
    private final Context context;
    private List<String> list = new ArrayList<>();

    private TriggerReport(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TriggerReport getInstance(Context context) {
        if (instance == null) {
            instance = new TriggerReport(context);
        }
        return instance;
    }

    public TriggerReport upDateList(List<String> urls) {
        list = new ArrayList<>(urls);
        return this;
    }

    public void startUploading() {
        if (list.isEmpty()) {
            return;
        }
        // Removed before sending, so storage afterwards holds only what the thread adds back as
        // failed.
        SpUtil.removeUnUploadUrl(context, list);
        new TriggerUploadThread(list, context).start();
        // A fresh list, so calling again sends nothing until upDateList runs; the thread works on
        // its own copy.
        list = new ArrayList<>();
    }
}
