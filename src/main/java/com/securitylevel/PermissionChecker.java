/*
 * Reports whether an app op is granted to a given uid and package, and builds the Settings intent
 * where the user grants the overlay permission. checkOp just forwards to isOpAllowed. Below API 23
 * every op counts as allowed, and any failure of the AppOpsManager lookup counts as not allowed.
 */
package com.securitylevel;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * App-op checks (such as "android:system_alert_window") and the Settings page that grants the
 * overlay permission.
 */
public class PermissionChecker {

    public static boolean isOpAllowed(Context context, String op, int uid, String packageName) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Only MODE_ALLOWED passes. MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all yield
            // false.
            return manager.checkOpNoThrow(op, uid, packageName) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkOp(Context context, String op, int uid, String packageName) {
        return isOpAllowed(context, op, uid, packageName);
    }

    public static Intent getPermissionIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        // NEW_TASK lets callers holding a non-Activity context start this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
