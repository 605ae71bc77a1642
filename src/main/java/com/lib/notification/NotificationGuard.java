package com.lib.notification;

import android.content.Context;

/**
 * The call screen's name of the Message Security entrance; see NotificationSettings.
 */
public class NotificationGuard {
    public static void setSource(Context context, String source) {
        NotificationSettings.setEntrySource(context, source);
    }

    public static void start(Context context) {
        NotificationEntrance.startMessageSecurity(context);
    }
}
