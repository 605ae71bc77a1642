package com.lib.notification;

import android.os.Build;

/**
 * Whether the notification features can run on this device (they need a notification listener).
 */
public class NotificationLib {
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
