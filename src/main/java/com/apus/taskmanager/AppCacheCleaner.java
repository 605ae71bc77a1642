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

    /**
     * The pref key under which an app's last cleaned or found junk size is kept.
     */
    public static String getKey(String packageName) {
        return "app_cache_size_" + packageName;
    }

    public static String getCacheKey(String packageName) {
        return getKey(packageName);
    }

    public static void save(Context context, String key, String value) {
        com.albeno.global.utils.PrefsUtils.putString(context, key, value);
    }

    public static String getCachedValue(Context context, String key, String defaultValue) {
        return com.albeno.global.utils.PrefsUtils.getString(context, key, defaultValue);
    }

    public static synchronized void onCleanFinished() {
        if (cleaning > 0) {
            cleaning--;
        }
    }
}
