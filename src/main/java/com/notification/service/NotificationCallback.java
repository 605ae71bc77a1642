package com.notification.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * A receiver of NotificationLService's events, registered in ListenerRegistry. Only posted
 * notifications must be handled; the other events are optional.
 */
public interface NotificationCallback {
    /** The service was created (or already ran when the callback was added). */
    default void onServiceAttached(NotificationListenerService service) {
    }

    /** The system connected the listener; active notifications can be read from now on. */
    default void onListenerConnected(NotificationListenerService listener) {
    }

    default void onListenerDisconnected() {
    }

    void onNotificationPosted(StatusBarNotification sbn);

    default void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /** The service is going away. */
    default void onListenerUnbound() {
    }
}
