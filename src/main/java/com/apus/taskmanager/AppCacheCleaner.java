package com.apus.taskmanager;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Tracks whether the app is cleaning processes now; ProcessBoostManager marks each boost.
 */
public class AppCacheCleaner {
    private static int cleaning = 0;

    public static synchronized boolean isCleaningInProgress(Context context) {
        return cleaning > 0;
    }

    public static synchronized void onCleanStarted() {
        cleaning++;
    }

    /**
     * The pref key under which an app's last cleaned or found junk size is kept.
     */
    public static String getKey(String packageName) {
        return "app_cache_size_" + packageName;
    }

    public static String getCacheKey(String packageName) {
        return getKey(packageName);
    }

    public static void save(Context context, String key, String value) {
        com.albeno.global.utils.PrefsUtils.putString(context, key, value);
    }

    public static String getCachedValue(Context context, String key, String defaultValue) {
        return com.albeno.global.utils.PrefsUtils.getString(context, key, defaultValue);
    }

    /**
     * The "cloud_config" binder over the cached values: code 1 reads (key, default), code 2 saves
     * (key, value). The app's binder registry keeps the one it asked for.
     */
    public static IBinder getBinder(final Context context) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code == 1 && reply != null) {
                    String key = data.readString();
                    reply.writeString(getCachedValue(context, key, data.readString()));
                    return true;
                }
                if (code == 2) {
                    String key = data.readString();
                    save(context, key, data.readString());
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
        };
    }

    public static synchronized void onCleanFinished() {
        if (cleaning > 0) {
            cleaning--;
        }
    }
}
