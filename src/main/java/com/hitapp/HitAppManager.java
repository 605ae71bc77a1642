package com.hitapp;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * The apps that posted notifications since the app started, in the order they first did.
 */
public class HitAppManager {
    private static HitAppManager instance;

    private final Collection<String> packageNames = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static synchronized HitAppManager getInstance(Context context) {
        if (instance == null) {
            instance = new HitAppManager();
        }
        return instance;
    }

    public Collection<String> getPackageNames() {
        return packageNames;
    }
}
