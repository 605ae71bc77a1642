/*
 * Relays each system notification-listener callback to every NotificationCallback in
 * ListenerRegistry. It also keeps the registry's service and connected state in step, so listeners
 * added later are replayed correctly. Each callback walks a fresh copy of the list, so a listener
 * added during delivery first hears the next event.
 */
package com.notification.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationLService extends NotificationListenerService {
    @Override
    public void onCreate() {
        super.onCreate();
        List<NotificationCallback> listeners = getListeners();
        for (NotificationCallback callback : listeners) {
            callback.onServiceAttached(NotificationLService.this);
        }
        // Once the service is stored, listeners added later receive onServiceAttached from
        // ListenerRegistry.addListener instead of from this loop.
        ListenerRegistry.getInstance().setListenerService(this);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // The flag is set before delivery, so a listener that registers from inside its own
        // callback is also replayed as connected.
        ListenerRegistry.getInstance().setConnected(true);
        List<NotificationCallback> listeners = getListeners();
        for (NotificationCallback callback : listeners) {
            callback.onListenerConnected(this);
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        ListenerRegistry.getInstance().setConnected(false);
        List<NotificationCallback> listeners = getListeners();
        for (NotificationCallback callback : listeners) {
            callback.onListenerDisconnected();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        List<NotificationCallback> listeners = getListeners();
        for (NotificationCallback callback : listeners) {
            callback.onNotificationPosted(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        List<NotificationCallback> listeners = getListeners();
        for (NotificationCallback callback : listeners) {
            callback.onNotificationRemoved(sbn);
        }
    }

    @Override
    public void onDestroy() {
        List<NotificationCallback> listeners = getListeners();
        for (NotificationCallback callback : listeners) {
            callback.onListenerUnbound();
        }
        // Both are cleared after the listeners are told, so a listener added after destruction is
        // replayed nothing.
        ListenerRegistry.getInstance().setConnected(false);
        ListenerRegistry.getInstance().setListenerService(null);
        super.onDestroy();
    }

    /**
     * Turns the registry's null, which it returns before any addListener call, into an empty list
     * so the loops need no null check.
     */
    private List<NotificationCallback> getListeners() {
        List<NotificationCallback> listeners = ListenerRegistry.getInstance().getListeners();
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        return listeners;
    }
}
