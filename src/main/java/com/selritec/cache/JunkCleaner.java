/*
 * Deletes clean item files on a background executor and reports progress to one callback on the
 * main thread. cleanItems numbers each call as a run and stores the caller's callback. The worker
 * posts delete, cancel and finish messages tagged with that run number to a main-looper handler,
 * which drops any message whose run is not the latest. cancel() marks the latest run, and the
 * worker checks that mark before it starts and before each file. getInstance keeps one shared
 * instance, so every screen that cleans shares the same callback field and run counter.
 */
package com.selritec.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.albeno.global.utils.StreamToString;
import com.albeno.ui.listitem.CleanItemInfo.CleanItem;

import taltetra.BackgroundExecutor;
import taltetra.BoostProgressCalculator;
import taltetra.CleanModuleApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JunkCleaner {

    private static final int MSG_TYPE_DELETE = 100;
    private static final int MSG_TYPE_CANCEL = 101;
    private static final int MSG_TYPE_FINISH = 102;

    private static JunkCleaner instance;

    private Context context;
    /** Counts cleanItems calls; each run's messages carry its number in arg1. */
    private volatile int runs = 0;
    /** The run that cancel() stopped. */
    private volatile int cancelledRun = 0;

    private Handler handler;

    /**
     * Callback of the latest run; each cleanItems call overwrites it.
     */
    private CleanCallback callback;

    public JunkCleaner(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages of a run that a later cleanItems call replaced are dropped.
                if (callback != null && msg.arg1 == runs) {
                    switch (msg.what) {
                        case MSG_TYPE_DELETE:
                            CleanItem item = (CleanItem) msg.obj;
                            // The size reported is the item's own size field.
                            callback.onItemDeleted(item, item.size);
                            break;

                        case MSG_TYPE_FINISH:
                            callback.onFinished();
                            break;

                        case MSG_TYPE_CANCEL:
                            // A cancel message produces two callbacks, onCancelled and then
                            // onFinished, so finish handling runs on both paths.
                            callback.onCancelled();
                            callback.onFinished();
                            break;
                    }
                }
            }
        };
    }

    public static JunkCleaner getInstance(Context context) {
        // The context from the first call is kept; later callers' contexts are not used.
        if(instance == null) {
            instance = new JunkCleaner(context);
        }
        return instance;
    }

    public void cleanItem(final String packageName, final int type, final CleanItem item, final CleanCallback callback) {
        List<CleanItem> items = new ArrayList<>(1);
        items.add(item);
        cleanItems(packageName, type, items, callback);
    }

    public void cleanItems(final String packageName, final int type, final List<CleanItem> items, final CleanCallback callback) {
        // A new run starts uncancelled; an earlier run keeps its own cancel.
        final int run = ++runs;
        this.callback = callback;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // For an empty list, finish is posted here once and nothing else runs.
                if (items == null || items.size() == 0) {
                    if (callback != null) {
                        handler.obtainMessage(MSG_TYPE_FINISH, run, 0).sendToTarget();
                    }
                    return;
                }
                if (cancelledRun == run) {
                    if (callback != null) {
                        handler.obtainMessage(MSG_TYPE_CANCEL, run, 0).sendToTarget();
                    }
                    return;
                }

                // The clean time is stored in whole minutes since the epoch: 1,200,000 ms becomes
                // 20. The key suffix keeps a separate value per package.
                CleanModuleApi.getInstance().getPrefs().putLong(context, "sp_key_app_clean_last_clean_time" + packageSuffix(packageName), System.currentTimeMillis() / 1000 / 60);

                for (CleanItem item : items) {
                    // Cancel is checked before each file, so a file already being deleted is
                    // finished first.
                    if (cancelledRun == run) {
                        if (callback != null) {
                            handler.obtainMessage(MSG_TYPE_CANCEL, run, 0).sendToTarget();
                        }
                        // On cancel the whole list is still passed to recordCleaned; items not yet
                        // reached keep deleted set to false.
                        BoostProgressCalculator.recordCleaned(packageName, type, items);
                        return;
                    }

                    File file = new File(item.path);
                    // Both deletePath and deleteFile run on the same path before the item is
                    // flagged deleted.
                    StreamToString.deletePath(item.path);
                    StreamToString.deleteFile(file);

                    item.deleted = true;

                    if (callback != null) {
                        handler.obtainMessage(MSG_TYPE_DELETE, run, 0, item)
                                .sendToTarget();
                    }
                }
                BoostProgressCalculator.recordCleaned(packageName, type, items);
                if (callback != null) {
                    handler.obtainMessage(MSG_TYPE_FINISH, run, 0).sendToTarget();
                }
            }
        });
    }

    /**
     * Marks only the latest run; a run started after this call is not cancelled. Before any run
     * both counters are 0 and run numbers start at 1, so the mark matches no run.
     */
    public void cancel() {
        cancelledRun = runs;
    }

    private static String packageSuffix(String packageName) {
        // Only the second known package gets an empty suffix; every other name, including null,
        // shares one fixed suffix.
        return "com.whatsapp".equals(packageName) ? "" : "_facebook";
    }

    public interface CleanCallback {
        void onItemDeleted(CleanItem item, long size);

        void onFinished();

        void onCancelled();
    }

}
