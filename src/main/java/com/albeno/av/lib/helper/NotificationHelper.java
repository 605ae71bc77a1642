/*
 * Shows and cancels the reminder that a newer virus database is available. Both methods use the
 * same notification ID, so a second show replaces the first reminder and cancel removes it. On
 * Android 8.0 (API 26) and later, the channel is created before the builder is made.
 */
package com.albeno.av.lib.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.albeno.av.R;

/**
 * The reminder that a newer virus database is available; a tap opens the app.
 */
public class NotificationHelper {

    /**
     * Differs from the real-time protection notification's ID, so the two do not replace each
     * other.
     */
    public static final int NOTIFICATION_ID = 9102;
    private static final String CHANNEL_ID = "av_update";

    public static void showNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        // Channels exist from API 26 on. Creating a channel that already exists only keeps it, so
        // repeating this on every call is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.av_update_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Can be null when the app has no launcher activity. The notification is then still shown
        // but opens nothing on tap.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            // FLAG_UPDATE_CURRENT reuses the pending intent for this request code and updates its
            // extras. FLAG_IMMUTABLE is required for pending intents on newer Android versions.
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.db_update_dialog_title_update_available))
                .setContentText(context.getString(R.string.av_update_notification_text))
                .setAutoCancel(true);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }
}
