/*
 * Three forwards to NotificationSettings: the stored entry source, and the welcome flag, which
 * reads as "show" until setWelcomeShown stores it.
 */
package com.lib.notification;

import android.content.Context;

/**
 * Message Security's name of its stored values; see NotificationSettings.
 */
public class NotificationPrefs {
    public static String getEntrySource(Context context) {
        return NotificationSettings.getEntrySource(context);
    }

    public static boolean shouldShowWelcome(Context context) {
        return NotificationSettings.shouldShowWelcome(context);
    }

    public static void setWelcomeShown(Context context) {
        NotificationSettings.setWelcomeShown(context);
    }
}
