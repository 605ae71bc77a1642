package com.apus.taskmanager;

import android.content.Context;

/**
 * Tracks whether the app is cleaning processes now; ProcessBoostManager marks each boost.
 */
public class AppCacheCleaner {
    private static int cleaning = 0;

    public static synchronized boolean isCleaningInProgress(Context context) {
        return cleaning > 0;
    }

    public static synchronized void onCleanStarted() {
        cleaning++;
    }

    public static synchronized void onCleanFinished() {
        if (cleaning > 0) {
            cleaning--;
        }
    }
}
