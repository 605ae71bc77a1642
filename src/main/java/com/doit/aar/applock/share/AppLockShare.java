package com.doit.aar.applock.share;

import android.content.Context;

import java.util.List;

/**
 * The locked-app list as the app's cards read it.
 */
public class AppLockShare {

    public static List<String> getLockedApps(Context context) {
        return LockedAppStore.getLockedApps(context);
    }
}
