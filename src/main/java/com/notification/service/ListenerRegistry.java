/*
 * Holds one shared list of NotificationCallback objects, together with the current listener
 * service and its connected flag, all guarded by the same lock. NotificationLService writes the
 * service and the flag. addListener replays them to a late listener, calling onServiceAttached
 * when a service is stored and onListenerConnected when the flag is set, before it adds the
 * listener.
 */
package com.notification.service;

import android.service.notification.NotificationListenerService;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    private List<NotificationCallback> listeners;
    private NotificationListenerService listenerService;
    private boolean connected = false;

    private ListenerRegistry() {
    }

    public synchronized void addListener(NotificationCallback listener) {
        // The list is created even when listener is null, so after any addListener call
        // getListeners returns an empty copy rather than null.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener == null) {
            return;
        }
        if (listenerService != null) {
            listener.onServiceAttached(listenerService);
        }
        if (connected) {
            listener.onListenerConnected(listenerService);
        }
        listeners.add(listener);
    }

    public synchronized void setListenerService(NotificationListenerService service) {
        this.listenerService = service;
    }

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    // A copy, so the service can walk it while addListener runs on another thread.
    public synchronized List<NotificationCallback> getListeners() {
        return listeners == null ? null : new ArrayList<>(listeners);
    }

    public static ListenerRegistry getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ListenerRegistry instance = new ListenerRegistry();
    }
}
