/*
 * Sends the pending query-data record on request. An intent with action "action_save_querydata"
 * initialises QueryDataQueue, takes the pending record, marks it reported and hands it to
 * QueryDataReporter. The saving and pendingRequest flags turn a request that arrives during a save
 * into another loop pass instead of a second run. The service stays registered with CleanModuleApi
 * from onCreate to onDestroy.
 */
package com.selritec.cache.scanner.base;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.albeno.plus.process.BaseIntentServiceWrapper;

import taltetra.CleanModuleApi;
import taltetra.QueryDataQueue;
import taltetra.QueryDataRecord;
import taltetra.QueryDataReporter;

public class DataSaveService extends BaseIntentServiceWrapper {
    private boolean saving = false;
    private boolean pendingRequest = false;

    public DataSaveService() {
        super("DataSaveService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CleanModuleApi.getInstance().register(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanModuleApi.getInstance().unregister(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if ("action_save_querydata".equals(action)) {
            int from = intent.getIntExtra("from", -1);
            long start = SystemClock.elapsedRealtime();

            // If a save is already running, only mark that another pass is needed
            if (saving) {
                pendingRequest = true;
                return;
            }

            saving = true;

            Context ctx;
            do {
                if (pendingRequest) {
                    pendingRequest = false;
                }
                ctx = getApplicationContext();
                QueryDataQueue.initialize(ctx);
                // Taking the record and clearing the queue slot together hands each record out
                // once, and the reported flag also skips a record already sent.
                QueryDataRecord dataRecord = QueryDataQueue.pending;
                QueryDataQueue.pending = null;
                // In a do-while, continue jumps to the loop condition, so an empty or
                // already-reported slot still loops again when a new request was flagged.
                if (dataRecord == null || dataRecord.reported)
                    continue;
                dataRecord.reported = true;
                try {
                    // Report failures are swallowed, so one failed send does not end the loop and
                    // saving still returns to false.
                    QueryDataReporter.report(ctx, dataRecord);
                } catch (Exception e) {
                }
            } while (pendingRequest);
            // set this false when request processing completed
            saving = false;

            SystemClock.elapsedRealtime();
            return;
        }
    }

}
