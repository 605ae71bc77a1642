/*
 * Creates and shares the SQLite database behind the antivirus library, with three tables. The scan
 * result cache and the threat record table both hold one JSON text per mark key. The signature
 * whitelist maps a hash to a package name. The DAOs and the cache open it through get() and read
 * or write through the helper's readable or writable database.
 */
package com.albeno.av.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The antivirus library's database: the scan result cache, the recorded threats and the signature
 * whitelist (the apps the user chose to ignore).
 */
public class AvDatabase extends SQLiteOpenHelper {

    public static final String TABLE_CACHE = "scan_cache";
    public static final String TABLE_ABNORMAL = "abnormal_record";
    public static final String TABLE_WHITELIST = "signature_whitelist";

    private static AvDatabase instance;

    private final Context appContext;

    /**
     * Returns one shared helper for the application context. A new helper is built only when none
     * exists yet or the application context differs from the stored one.
     */
    public static synchronized AvDatabase get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new AvDatabase(app);
        }
        return instance;
    }

    private AvDatabase(Context context) {
        super(context, "av_lib.db", null, 1);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both record tables key on the mark key, so writing the same path and hash again replaces
        // the row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (mark_key TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ABNORMAL + " (mark_key TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_WHITELIST + " (hash TEXT PRIMARY KEY, package_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
