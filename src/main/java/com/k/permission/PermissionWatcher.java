package com.k.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches, while the user is in the system settings, for a set of permissions to be granted:
 * checks once a second and tells the listener when all are held, then stops. One watch at a
 * time; a new one replaces the old.
 */
public class PermissionWatcher {
    private static final long INTERVAL = 1000L;
    private static final long TIMEOUT = 5 * 60 * 1000L;
    private static final PermissionWatcher INSTANCE = new PermissionWatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;

    public static PermissionWatcher getInstance() {
        return INSTANCE;
    }

    public void startWatching(final Context context, final String[] permissions,
                              final PermissionGrantListener listener) {
        stopWatching();
        final long end = System.currentTimeMillis() + TIMEOUT;
        check = new Runnable() {
            @Override
            public void run() {
                if (PermissionUtils.hasPermissions(context, permissions)) {
                    check = null;
                    if (listener != null) {
                        listener.onPermissionsGranted(permissions);
                    }
                } else if (System.currentTimeMillis() < end) {
                    handler.postDelayed(this, INTERVAL);
                } else {
                    check = null;
                }
            }
        };
        handler.postDelayed(check, INTERVAL);
    }

    public void stopWatching() {
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
    }
}
