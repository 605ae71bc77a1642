package com.hitapp;

/**
 * An app's sizes as a scan found them.
 */
public class AppInfo {
    private final long cacheSize;

    public AppInfo(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }
}
