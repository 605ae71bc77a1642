/*
 * Keeps "do not download" marks for updates in a private SharedPreferences file, one entry per
 * package, checksum and version code. Callers build a DownloadRecord from an AppUpdateInfo or from
 * raw parts, then add, test or remove it through the single shared store. Each entry uses the
 * record's joined key as both key and value, so whether the key is present is the whole state.
 */
package com.miralor.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录不再提示的记录
 *
 */
public final class DoNotDownloadStore {

    private static DoNotDownloadStore instance;

    private final SharedPreferences prefs;

    private DoNotDownloadStore(Context context) {
        prefs = context.getSharedPreferences("do_not_download_pref", Context.MODE_PRIVATE);
    }

    /**
     * Lazily creates the one instance with double-checked locking. The Context from the first call
     * decides which preferences are used, and contexts passed later are ignored.
     */
    public static DoNotDownloadStore getInstance(Context context) {
        if (instance == null) {
            synchronized (DoNotDownloadStore.class) {
                if (instance == null) {
                    instance = new DoNotDownloadStore(context);
                }
            }
        }
        return instance;
    }

    public static DownloadRecord entryFromInfo(AppUpdateInfo info) {
        return new DownloadRecord(info);
    }

    public static DownloadRecord entryFromParts(String packageName, String checksum, int versionCode) {
        return new DownloadRecord(packageName, checksum, versionCode);
    }

    protected boolean hasRecord(String key) {
        return prefs.contains(key);
    }

    /**
     * Returns early when the key already exists, so adding the same record twice leaves one entry.
     */
    public synchronized void addRecord(DownloadRecord record) {
        String key = record.key();
        if (hasRecord(key)) {
            return;
        }
        prefs.edit().putString(key, key).apply();
    }

    /**
     * A null record gives false, the same answer as a record that is already marked.
     */
    public synchronized boolean shouldDownload(DownloadRecord record) {
        if (record == null) {
            return false;
        }
        return !hasRecord(record.key());
    }

    public synchronized void removeRecord(DownloadRecord record) {
        prefs.edit().remove(record.key()).apply();
    }

    public static class DownloadRecord {
        public String packageName;
        public String checksum;
        public int versionCode;

        private DownloadRecord(AppUpdateInfo info) {
            this.packageName = info.packageName;
            this.checksum = UpdateInfoUtils.getChecksum(info);
            this.versionCode = info.versionCode;
        }

        private DownloadRecord(String packageName, String checksum, int versionCode) {
            this.packageName = packageName;
            this.checksum = checksum;
            this.versionCode = versionCode;
        }

        /**
         * Joins the three fields with underscores: package "p", checksum "c" and version 3 give
         * "p_c_3". String concatenation writes a null field as "null".
         */
        private String key() {
            return packageName + "_" + checksum + "_" + versionCode;
        }
    }
}
