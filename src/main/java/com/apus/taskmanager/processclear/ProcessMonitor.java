package com.apus.taskmanager.processclear;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import taltetra.GuideUtils;

/**
 * Watching which apps run (and start themselves) needs the usage-access permission from Android
 * 5.0 (API 21): without it an app only sees its own processes.
 */
public class ProcessMonitor {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isEnabled(Context context) {
        return GuideUtils.hasUsageAccess(context);
    }

    /** The system page where the user grants usage access. */
    public static Intent getSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
