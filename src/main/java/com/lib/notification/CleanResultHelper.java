package com.lib.notification;

import android.app.Activity;
import android.service.notification.StatusBarNotification;

import com.lib.notification.callback.NotificationCallback;

/**
 * Hands the module's results to the app's NotificationCallback, set once at the app's start.
 */
public class CleanResultHelper {
    private static final CleanResultHelper INSTANCE = new CleanResultHelper();

    private NotificationCallback callback;

    public static CleanResultHelper getInstance() {
        return INSTANCE;
    }

    public void setCallback(NotificationCallback callback) {
        this.callback = callback;
    }

    // Opens the result page of type (308 cleaner, 309 Message Security, 316 history) for count.
    public void showResult(Activity activity, int count, int type, float endY) {
        if (callback != null) {
            callback.showResultTransition(activity, count, type, endY);
            callback.updateGuideState();
        }
    }

    public void onNotificationPosted(StatusBarNotification sbn) {
        if (callback != null) {
            callback.onNotificationPosted(sbn);
        }
    }
}
