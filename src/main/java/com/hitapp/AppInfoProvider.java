package com.hitapp;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import taltetra.BoostProgressCalculator;
import taltetra.NotificationCleanManager;

/**
 * What the app knows about the apps it watches: how many notifications its cleaner holds, and
 * WhatsApp's cache as the last app-clean scan found it. get and getInstance are one lookup,
 * getCount and getNotificationCount one count.
 */
public class AppInfoProvider {
    private static AppInfoProvider instance;

    public static synchronized AppInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoProvider();
        }
        return instance;
    }

    public static AppInfoProvider get(Context context) {
        return getInstance(context);
    }

    /**
     * The "notification_info" binder: code 1 answers the notification count. The app's binder
     * registry keeps the one it asked for.
     */
    public static IBinder getBinder() {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code == 1 && reply != null) {
                    reply.writeInt(getInstance(null).getNotificationCount());
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
        };
    }

    public int getNotificationCount() throws RemoteException {
        return NotificationCleanManager.getNotifications().size();
    }

    public int getCount() throws RemoteException {
        return getNotificationCount();
    }

    /**
     * WhatsApp's scan result; null before the app-clean scan has looked at WhatsApp.
     */
    public static AppInfo getAppInfo(Context context) throws RemoteException {
        BoostProgressCalculator.BoostProgressResult result =
                BoostProgressCalculator.getCachedResult(BoostProgressCalculator.PKG_WHATSAPP);
        return result == null ? null : new AppInfo(result.cacheSize);
    }
}
