/*
 * Application entry point that hands startup to Tinker's loader, passing flag 7, the delegate
 * application class name, the loader class name and false. Before the base context is attached it
 * initializes SharedPrefsProxy with the LooperProvider looper. Every getSharedPreferences call is
 * then routed through that proxy, which reaches the framework preferences through
 * getRealSharedPreferences.
 */
package com.albeno.security.pro.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.albeno.global.utils.SharedPrefsProxy;
import com.tencent.tinker.loader.app.TinkerApplication;

import taltetra.LooperProvider;

public class TrueApp extends TinkerApplication implements SharedPrefsProxy.Host {

    public TrueApp() {
        super(
            7,
            "com.albeno.security.pro.app.BoosterApplication",
            "com.tencent.tinker.loader.TinkerLoader",
            false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so the proxy is initialized before any preference
        // request made during attachment.
        SharedPrefsProxy.init(LooperProvider.getLooper(), this);
        super.attachBaseContext(base);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return SharedPrefsProxy.getSharedPreferences(this, name, mode);
    }

    @Override
    public SharedPreferences getRealSharedPreferences(Context context, String name, int mode) {
        // Calls the superclass directly; going through this class's getSharedPreferences would
        // send the request back into the proxy.
        return super.getSharedPreferences(name, mode);
    }
}
