package com.albeno.global.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The "shared_pref" binder: the app's preference files for other processes. Code 1 reads a
 * string (file, key, default), code 2 writes one (file, key, value); both go through the
 * application's own getSharedPreferences, so through SharedPrefsProxy. The app's binder registry
 * keeps the binder it asked for.
 */
public class SharedPrefProvider {

    public static IBinder getBinder(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code == 1 && reply != null) {
                    SharedPreferences prefs = app.getSharedPreferences(data.readString(), Context.MODE_PRIVATE);
                    String key = data.readString();
                    reply.writeString(prefs.getString(key, data.readString()));
                    return true;
                }
                if (code == 2) {
                    SharedPreferences prefs = app.getSharedPreferences(data.readString(), Context.MODE_PRIVATE);
                    prefs.edit().putString(data.readString(), data.readString()).apply();
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
        };
    }
}
