package com.notification.scene;

import android.content.Context;

import taltetra.NotificationHelper;

/**
 * The scenes' hooks into the antivirus: its scan state and the virus-database update check.
 */
public class AntiVirusController {

    public static class ScanFlags {
        /**
         * True while the phone was never scanned.
         */
        public static boolean networkEmpty;
    }

    public static class VirusDbUpdater {
        /**
         * Checks for a newer virus database within the notification hours and tells the user.
         */
        public static void checkUpdate(Context context) {
            com.albeno.av.lib.helper.NotificationScheduler.scheduleNotificationCheck(context, null);
        }

        /**
         * The database was updated: the update reminders go, and the next new version notifies
         * again.
         */
        public static void notifyUpdated(Context context) {
            com.albeno.av.lib.helper.NotificationHelper.cancelNotification(context);
            NotificationHelper.cancel(context, 1023);
            NotificationHelper.cancel(context, 1024);
            SceneHelper.getDefault().reset("key_new_anti_virus_data");
        }
    }
}
