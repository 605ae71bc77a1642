package com.lib.notification;

import android.content.Context;

/**
 * The history screen's name of the history switch; see NotificationSettings.
 */
public class NotificationConfig {
    public static boolean isHistoryEnabled(Context context) {
        return NotificationSettings.isHistoryEnabled(context);
    }

    public static void setHistoryEnabled(Context context, boolean enabled) {
        NotificationSettings.setHistoryEnabled(context, enabled);
    }
}
