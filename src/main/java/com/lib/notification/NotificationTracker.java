package com.lib.notification;

import android.content.Context;

/**
 * Records where the user entered a notification page from; see NotificationSettings.
 */
public class NotificationTracker {
    public static void record(Context context, String source) {
        NotificationSettings.setEntrySource(context, source);
    }
}
