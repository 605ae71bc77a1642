/*
 * Looks up an installed app's display label through the app-wide context held in AppState, falling
 * back to the package name when the lookup cannot run or fails.
 */
package com.android.commonlib.glidemodel;

import android.content.Context;
import android.content.pm.PackageManager;

import taltetra.AppState;

/**
 * An installed app's label; the package name when the app is unknown.
 */
public class AppLabelUtils {
    public static String getLabel(String packageName) {
        Context context = AppState.appContext;
        // With no context, or with no package name, the input comes back unchanged, so a null
        // package name returns null.
        if (context == null || packageName == null) {
            return packageName;
        }
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationInfo(packageName, 0).loadLabel(pm));
        } catch (Exception e) {
            return packageName;
        }
    }
}
