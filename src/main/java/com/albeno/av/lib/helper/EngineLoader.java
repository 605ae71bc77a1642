package com.albeno.av.lib.helper;

import android.content.Context;

import taltetra.AvScanManager;

/**
 * Responsible to initialize av scan manager, only once.
 */
public class EngineLoader {

    private static boolean initialized;

    /**
     * Synchronized so that concurrent first calls run AvScanManager.init only once per process.
     */
    public static synchronized void init(Context context) {
        if (!initialized) {
            AvScanManager.init(context);
            initialized = true;
        }
    }
}
