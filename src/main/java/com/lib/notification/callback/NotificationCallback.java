package com.lib.notification.callback;

import android.content.Context;
import android.service.notification.StatusBarNotification;

/**
 * What the notification module asks of the app around it: result pages, going back home, the
 * cleaner guide state, and each notification the listener saw.
 */
public interface NotificationCallback {
    void goBack(Context context);

    void showResultTransition(Context context, int count, int type, float textEndY);

    void updateGuideState();

    void onNotificationPosted(StatusBarNotification sbn);
}
