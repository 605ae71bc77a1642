package com.lib.notification;

import android.content.Context;

/**
 * The home tab's name of the Message Security entrance; see NotificationSettings.
 */
public class NotificationSecurity {
    public static void setEntrance(Context context, String source) {
        NotificationSettings.setEntrySource(context, source);
    }

    public static void start(Context context) {
        NotificationEntrance.startMessageSecurity(context);
    }
}
