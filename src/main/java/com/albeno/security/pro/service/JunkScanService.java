/*
 * Wraps RubbishScanManager: each scan call registers a one-shot listener and starts the scan, and
 * when the scan finishes it records the time for the next freshness check and reports to the
 * callback.
 */
package com.albeno.security.pro.service;

import android.content.Context;

import taltetra.AppLabelResolver;
import taltetra.JunkScanner;
import taltetra.RubbishScanManager;

/**
 * Runs a junk scan in the background for the clean module and tells when it ends. A scan asked
 * for within delta ms of the last one reuses its results.
 */
public class JunkScanService {

    public interface JunkScanCallback {
        void onResult(boolean success);
    }

    private static JunkScanService instance;

    private final Context context;
    /**
     * Stays 0 until a scan finishes, so the first call is fresh only when delta exceeds the
     * current time in ms.
     */
    private long lastScanTime;

    private JunkScanService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JunkScanService getInstance(Context context) {
        if (instance == null) {
            instance = new JunkScanService(context);
        }
        return instance;
    }

    public void scan(long delta, long timeout, int level, final JunkScanCallback callback, boolean silentMode) {
        final RubbishScanManager manager = RubbishScanManager.getInstance(context);
        // Measured from the end of the last finished scan; for example, delta 60000 with a scan
        // that finished 30 s ago gives true.
        boolean fresh = System.currentTimeMillis() - lastScanTime < delta;
        manager.addScanListener(new RubbishScanManager.ScanListener(context) {
            @Override
            public void onProgress(String name, int progress, long size) {
            }

            @Override
            public void onCategoryStart(int category) {
            }

            @Override
            public void onCategoryResult(RubbishScanManager.ScanResult result) {
            }

            @Override
            public void onScanFinished() {
                // Removing itself keeps this listener from firing again for later scans.
                manager.removeScanListener(this);
                lastScanTime = System.currentTimeMillis();
                if (callback != null) {
                    // Reports true whenever the scan finishes.
                    callback.onResult(true);
                }
            }
        });
        manager.startScan(AppLabelResolver.getPackageNames(context), JunkScanner.getJunkFolders(context), fresh);
    }
}
