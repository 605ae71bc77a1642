package com.doit.aar.applock;

import android.content.Context;
import android.content.Intent;

import com.doit.aar.applock.activity.AppLockEntryActivity;
import com.doit.aar.applock.share.LockedAppStore;

/**
 * The module's entry: the host and the provider of the lock service's binder.
 */
public class AppLockClient {

    private static AppLockHost host;
    private static BinderProvider binderProvider;

    public interface BinderProvider {
        IAppLockService getAppLock();
    }

    /** Called once at the app's start: the host starts (it sets the binder provider), then the watcher. */
    public static void init(Context context, AppLockHost appLockHost) {
        host = appLockHost;
        host.start();
        refreshService(context);
    }

    public static void setBinderProvider(BinderProvider provider) {
        binderProvider = provider;
    }

    public static IAppLockService getAppLock() {
        return binderProvider == null ? null : binderProvider.getAppLock();
    }

    public static AppLockHost getHost() {
        return host;
    }

    /** Runs the foreground watcher while apps are locked and usage access is granted, else stops it. */
    public static void refreshService(Context context) {
        Intent intent = new Intent(context, AppLockService.class);
        if (AppLockEntryActivity.isAppLockReady(context) && !LockedAppStore.getLockedApps(context).isEmpty()) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }
}
