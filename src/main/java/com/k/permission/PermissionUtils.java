/*
 * Checks whether permissions are held and runs requests. requestPermissions collects the ones not
 * held and, when there are none, answers at once through deliver. Otherwise it registers the
 * request with PermissionActivity and starts it, and that activity later calls deliver with what
 * was refused. deliver turns the refused and never-ask lists into the callback's per-permission
 * hooks, then its end hooks, in a fixed order.
 */
package com.k.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions from any context. A request for permissions that are
 * all held (or on a platform without runtime permissions) answers at once; otherwise
 * PermissionActivity shows the system dialog and reports back.
 */
public class PermissionUtils {
    protected PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // Before Android 6.0 permissions are granted at install, so each one counts as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // The overlay permission is not granted through checkSelfPermission, so it is read from
        // the overlay setting instead.
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        // A null or empty array counts as all held, but a null context counts as none.
        if (permissions != null) {
            for (String p : permissions) {
                if (!hasPermission(context, p)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, List<? extends PermissionEntry> permissions) {
        List<String> names = new ArrayList<>();
        // A PermissionRequest in the list counts for every name it holds, and a plain entry for
        // its one name.
        PermissionRequest.addNames(names, permissions);
        return hasPermissions(context, names.toArray(new String[0]));
    }

    public static void requestPermission(Context context, String permission, PermissionCallback callback) {
        requestPermissions(context, new PermissionRequest(permission), callback);
    }

    public static void requestPermissions(Context context, PermissionRequest request, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : request.permissions) {
            if (!hasPermission(context, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            // With nothing missing, empty denied and never-ask lists make deliver report every
            // permission as granted without showing a screen.
            deliver(request, new ArrayList<String>(), new ArrayList<String>(), callback);
            return;
        }
        int id = PermissionActivity.register(request, callback);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_ID, id);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as a service,
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // The screen never started, so the pending entry is removed. The callback gets the
            // error and end hooks, but no per-permission hooks and no onResult.
            PermissionActivity.unregister(id);
            if (callback != null) {
                callback.onError(new PermissionError(1, String.valueOf(e.getMessage())));
                callback.onPermissionError(String.valueOf(e.getMessage()));
                callback.onComplete();
                callback.onFinish();
                callback.onRequestFinished();
            }
        }
    }

    /**
     * Reports a finished request: denied lists the refused permissions, neverAsk those of them
     * the system will no longer ask for.
     */
    static void deliver(PermissionRequest request, List<String> denied, List<String> neverAsk,
                        PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        int n = request.permissions.size();
        // Example: permissions [CAMERA, LOCATION], with denied and never-ask both [LOCATION] and
        // forceRequest true. CAMERA gets the four granted hooks and onGroupResult false. LOCATION
        // gets the five denied hooks, onRequestSettings and onSetting, and onGroupResult true.
        // onGranted is skipped and onResult gets [CAMERA].
        for (int i = 0; i < n; i++) {
            String p = request.permissions.get(i);
            PermissionItem item = new PermissionItem(p);
            if (!denied.contains(p)) {
                granted.add(p);
                callback.onPermissionResult(p, true);
                callback.onPermissionResult(item);
                callback.onGranted(p);
                callback.onPermissionGranted(p);
            } else {
                boolean never = neverAsk.contains(p);
                callback.onPermissionResult(p, false);
                callback.onPermissionResult(item);
                callback.onDenied(p, never);
                callback.onPermissionDenied(p);
                callback.onDenied(item);
                if (never && request.forceRequest) {
                    callback.onRequestSettings(new PermissionRequest(p));
                    callback.onSetting(item);
                }
            }
            callback.onGroupResult(p, i == n - 1);
        }
        // This fires only when nothing was refused, including for a request with no permissions.
        if (denied.isEmpty()) {
            callback.onGranted();
        }
        callback.onResult(granted.toArray(new String[0]));
        callback.onComplete();
        callback.onFinish();
        callback.onRequestFinished();
    }
}
