package com.lib.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lib.notification.history.NCIntroActivity;
import com.lib.notification.history.NotificationCleanActivity;
import com.lib.notification.ns.NotifySecurityActivity;
import com.lib.notification.ns.NotifySecurityIntroActivity;

/**
 * Opens the Notification Cleaner and Message Security, or the feature's intro while it is off or
 * has no notification access, and records where the user came from. NotificationLauncher,
 * NotificationSecurity, NotificationGuard and NotificationSecurityLauncher point here.
 */
public class NotificationEntrance {
    public static void setFromSource(Context context, String source) {
        NotificationSettings.setEntrySource(context, source);
    }

    // The cleaner's list, or its intro while the cleaner is off or has no access.
    public static void startNotificationClean(Context context) {
        Class<?> page = NotificationSettings.isCleanEnabled(context) ? NotificationCleanActivity.class : NCIntroActivity.class;
        start(context, new Intent(context, page));
    }

    // Message Security, or its intro while it is off or has no access.
    public static void startMessageSecurity(Context context) {
        if (NotificationSettings.isMessageSecurityActive(context)) {
            NotifySecurityActivity.start(context);
        } else {
            start(context, new Intent(context, NotifySecurityIntroActivity.class));
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isNotificationCleanEnabled(Context context) {
        return NotificationSettings.isCleanEnabled(context);
    }
}
