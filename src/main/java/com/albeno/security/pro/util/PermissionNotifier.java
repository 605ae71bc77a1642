/*
 * Maintains a tools notification whose tip lines each show at most once per day.
 * updatePermissionNotification stamps a tip key with the current time, recomputes visibility
 * through updateTipVisibility and reposts the notification. The managers, pending intent,
 * notification and remote views live in static fields that no method of this class assigns;
 * initNotificationTips is empty, so update returns early while remoteViews or notification is
 * null.
 */
package com.albeno.security.pro.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.R;

import taltetra.DateFormatter;

public class PermissionNotifier {
    private static NotificationManager notificationManager;
    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;
    private static Notification notification;
    private static RemoteViews remoteViews;

    public static void initNotificationTips(Context context) {
    }

    /**
     * The layout resource id also serves as the notification id, matching the notify call below;
     * the alarm is cancelled before pendingIntent is cleared.
     */
    public static void cancelPermissionNotification(Context context) {
        if (notificationManager != null) {
            notificationManager.cancel(R.layout.notification_tools);
        }

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        alarmManager = null;
        pendingIntent = null;
        remoteViews = null;
        notification = null;
        notificationManager = null;
    }

    /**
     * Keys 1, 5, 2 and 11 select the boost, junk, cpu and virus tips, and any other key does
     * nothing; key 11 stores "sp_key_perm_notification_tip11", which updateTipVisibility reads
     * back.
     */
    public static void updatePermissionNotification(Context context, int key, int tipIconRes) {
        if (remoteViews == null || notification == null) {
            return;
        }

        int targetViewId = -1;
        switch (key) {
            case 1:
                targetViewId = R.id.tv_boost_tip;
                break;
            case 5:
                targetViewId = R.id.tv_junk_tip;
                break;
            case 2:
                targetViewId = R.id.tv_cpu_tip;
                break;
            case 11:
                targetViewId = R.id.tv_vrus_tip;
                break;
        }

        if (targetViewId != -1) {
            PrefsUtils.putLong(context, "sp_key_perm_notification_tip" + key, System.currentTimeMillis());
            // Runs after the timestamp is stored, so the tip just stamped is hidden.
            updateTipVisibility(context);
            notificationManager.notify(R.layout.notification_tools, notification);
        }
    }

    // only the first tip not yet shown today stays visible (boost, junk, virus, then cpu)
    public static void updateTipVisibility(Context context) {
        int boostVisibility = DateFormatter.isSameDay(System.currentTimeMillis(), PrefsUtils.getLong(context, "sp_key_perm_notification_tip1", -1L)) ? View.GONE : View.VISIBLE;
        int junkVisibility = DateFormatter.isSameDay(System.currentTimeMillis(), PrefsUtils.getLong(context, "sp_key_perm_notification_tip5", -1L)) ? View.GONE : View.VISIBLE;
        int virusVisibility = DateFormatter.isSameDay(System.currentTimeMillis(), PrefsUtils.getLong(context, "sp_key_perm_notification_tip11", -1L)) ? View.GONE : View.VISIBLE;
        int cpuVisibility = DateFormatter.isSameDay(System.currentTimeMillis(), PrefsUtils.getLong(context, "sp_key_perm_notification_tip2", -1L)) ? View.GONE : View.VISIBLE;

        // Example: if boost was stamped today and junk was not, boost is GONE, junk is VISIBLE,
        // and virus and cpu are forced GONE; if all four were stamped today, all four are GONE.
        if (boostVisibility == View.VISIBLE) {
            boostVisibility = View.VISIBLE;
            junkVisibility = View.GONE;
            virusVisibility = View.GONE;
            cpuVisibility = View.GONE;
        } else if (junkVisibility == View.VISIBLE) {
            virusVisibility = View.GONE;
            cpuVisibility = View.GONE;
        } else if (virusVisibility == View.VISIBLE) {
            cpuVisibility = View.GONE;
        }

        // Only changes remoteViews, which must be non-null; the changes appear once the
        // notification is posted again.
        remoteViews.setViewVisibility(R.id.tv_boost_tip, boostVisibility);
        remoteViews.setViewVisibility(R.id.tv_junk_tip, junkVisibility);
        remoteViews.setViewVisibility(R.id.tv_vrus_tip, virusVisibility);
        remoteViews.setViewVisibility(R.id.tv_cpu_tip, cpuVisibility);
    }
}
