/*
 * setEntrance stores the source string that NotificationSettings.getEntrySource later returns; the
 * two open methods start the cleaner or Message Security through NotificationEntrance.
 */
package com.lib.notification;

import android.content.Context;

/**
 * The result cards' name of the feature entrances; see NotificationSettings.
 */
public class NotificationLauncher {
    public static void setEntrance(Context context, String source) {
        NotificationSettings.setEntrySource(context, source);
    }

    public static void openNotificationCleaner(Context context) {
        NotificationEntrance.startNotificationClean(context);
    }

    public static void openMessageSecurity(Context context) {
        NotificationEntrance.startMessageSecurity(context);
    }
}
