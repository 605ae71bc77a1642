/*
 * Five read-only forwards to NotificationSettings; the SwitchOn methods report only the stored
 * switch, while the Active methods also require that NotificationLService has notification access.
 */
package com.lib.notification;

import android.content.Context;

/**
 * Result-page name of the notification switches; see NotificationSettings.
 */
public class NotificationUtils {
    public static boolean hasNotificationAccess(Context context) {
        return NotificationSettings.isListenerPermissionGranted(context);
    }

    public static boolean isCleanerSwitchOn(Context context) {
        return NotificationSettings.isCleanerEnabled(context);
    }

    /**
     * The switch can be on while this is false, when access has not been granted.
     */
    public static boolean isCleanerActive(Context context) {
        return NotificationSettings.isCleanEnabled(context);
    }

    public static boolean isMessageSecuritySwitchOn(Context context) {
        return NotificationSettings.isMessageSecurityEnabled(context);
    }

    public static boolean isMessageSecurityActive(Context context) {
        return NotificationSettings.isMessageSecurityActive(context);
    }
}
