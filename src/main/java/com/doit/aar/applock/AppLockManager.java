package com.doit.aar.applock;

import android.content.Context;
import android.os.IBinder;

import com.doit.aar.applock.share.LockedAppStore;

import java.util.List;

/**
 * The lock service behind the binder "key_applock": which apps are locked, kept in
 * {@link LockedAppStore}.
 */
public class AppLockManager extends IAppLockService.Stub {

    private final Context context;

    private AppLockManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A new service object; the app's binder registry keeps the one it asked for. */
    public static IBinder getBinder(Context context) {
        return new AppLockManager(context);
    }

    @Override
    public boolean isLocked(String packageName) {
        return LockedAppStore.getLockedApps(context).contains(packageName);
    }

    @Override
    public void setLocked(String packageName, boolean locked) {
        LockedAppStore.setLocked(context, packageName, locked);
        AppLockClient.refreshService(context);
    }

    @Override
    public List<String> getLockedApps() {
        return LockedAppStore.getLockedApps(context);
    }
}
