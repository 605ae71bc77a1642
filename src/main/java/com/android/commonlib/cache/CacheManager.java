package com.android.commonlib.cache;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The image cache that screens share; clear() frees the images held in memory when a screen that
 * loaded many of them closes. Call it on the main thread.
 */
public class CacheManager {
    private static CacheManager instance;
    private final Context context;

    private CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public void clear() {
        Glide.get(context).clearMemory();
    }
}
