package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for Tencent Tinker's ApplicationLike: the delegate that TinkerApplication builds and
 * hands the application's lifecycle to. Subclasses override the callbacks they need.
 */
public class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
