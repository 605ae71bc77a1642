/*
 * Forwards four one-line checks to NotificationSettings and keeps no state; isEnabled reads the
 * cleaner switch, while isSwitchOn reads the Message Security switch.
 */
package com.lib.notification;

import android.content.Context;

/**
 * Another name of the cleaner switches; see NotificationSettings.
 */
public class NotificationHelper {
    public static boolean isSupported(Context context) {
        return NotificationSettings.isSupported(context);
    }

    public static boolean isEnabled(Context context) {
        return NotificationSettings.isCleanerEnabled(context);
    }

    public static boolean isSwitchOn(Context context) {
        return NotificationSettings.isMessageSecurityEnabled(context);
    }

    /**
     * True only when NotificationLService is among the system's enabled notification listeners.
     */
    public static boolean hasListenerPermission(Context context) {
        return NotificationSettings.isListenerPermissionGranted(context);
    }
}
