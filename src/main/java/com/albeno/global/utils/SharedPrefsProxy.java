package com.albeno.global.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

/**
 * Every getSharedPreferences of the application goes through here. init runs before the base
 * context exists, so it only keeps the host; the files are opened on request through the host's
 * own store (this app runs its stores in one process, so the looper needs no work of its own).
 */
public class SharedPrefsProxy {
    private static Host host;

    public static void init(Looper looper, Host h) {
        host = h;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return host.getRealSharedPreferences(context, name, mode);
    }

    public interface Host {
        SharedPreferences getRealSharedPreferences(Context context, String name, int mode);
    }
}
