/*
 * Gives the callback onStart and, when the permission is not held and the system suggests an
 * explanation, onRationale. It then always runs the request through the shared permission checks,
 * even with a null callback.
 */
package com.kit.permission;

import android.app.Activity;

/**
 * Requests one permission from an activity (see {@link com.k.permission.PermissionUtils}).
 */
public class PermissionRequester {
    public static void request(Activity activity, String permission, PermissionCallback callback) {
        if (callback != null) {
            callback.onStart();
            if (!PermissionUtils.hasPermission(activity, permission)
                    && activity.shouldShowRequestPermissionRationale(permission)) {
                callback.onRationale(new PermissionRationale(permission));
            }
        }
        PermissionUtils.requestPermission(activity, permission, callback);
    }
}
