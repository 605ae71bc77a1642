/*
 * Keeps the locked package names as one string set in private preferences. Readers get a sorted
 * copy, and setLocked rewrites the set only when a lock or unlock changes it.
 */
package com.doit.aar.applock.share;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The packages the user has locked.
 */
public class LockedAppStore {

    private static final String PREFS = "app_lock";
    private static final String KEY_LOCKED = "locked_apps";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static List<String> getLockedApps(Context context) {
        List<String> apps = new ArrayList<>(prefs(context).getStringSet(KEY_LOCKED, Collections.<String>emptySet()));
        Collections.sort(apps);
        return apps;
    }

    public static void setLocked(Context context, String packageName, boolean locked) {
        // The set is copied because the one getStringSet returns must not be changed in place.
        Set<String> apps = new HashSet<>(prefs(context).getStringSet(KEY_LOCKED, Collections.<String>emptySet()));
        // add and remove report whether the set changed, so locking a package already locked, or
        // unlocking one not locked, writes nothing.
        if (locked ? apps.add(packageName) : apps.remove(packageName)) {
            prefs(context).edit().putStringSet(KEY_LOCKED, apps).apply();
        }
    }
}
