package com.lib.notification;

import android.content.Context;

/**
 * The drawer's name of the feature entrances; see NotificationSettings.
 */
public class NotificationEntrance {
    public static void setFromSource(Context context, String source) {
        NotificationSettings.setEntrySource(context, source);
    }

    public static void startNotificationClean(Context context) {
        NotificationSettings.startNotificationClean(context);
    }

    public static void startMessageSecurity(Context context) {
        NotificationSettings.startMessageSecurity(context);
    }

    public static boolean isNotificationCleanEnabled(Context context) {
        return NotificationSettings.isCleanEnabled(context);
    }
}
