/*
 * Answers two questions under two names each. isSwitchOn and isFeatureEnabled both return
 * NotificationSettings.isCleanerEnabled, and isServiceEnabled and isAccessGranted both return
 * isListenerPermissionGranted, so each pair always agrees.
 */
package com.lib.notification;

import android.content.Context;

/**
 * Home-screen name of the cleaner switches; see NotificationSettings.
 */
public class NotificationCleanHelper {
    public static boolean isSwitchOn(Context context) {
        return NotificationSettings.isCleanerEnabled(context);
    }

    public static boolean isFeatureEnabled(Context context) {
        return NotificationSettings.isCleanerEnabled(context);
    }

    public static boolean isServiceEnabled(Context context) {
        return NotificationSettings.isListenerPermissionGranted(context);
    }

    public static boolean isAccessGranted(Context context) {
        return NotificationSettings.isListenerPermissionGranted(context);
    }
}
