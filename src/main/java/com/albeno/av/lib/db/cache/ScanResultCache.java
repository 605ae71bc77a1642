package com.albeno.av.lib.db.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.db.AvDatabase;
import com.albeno.av.lib.db.AvInfoJson;

/**
 * Scan results by mark key. The records keep the engine and database versions they were scanned
 * with; the reader decides whether a record is still current.
 */
public class ScanResultCache {

    private final AvDatabase db;

    public ScanResultCache(Context context) {
        db = AvDatabase.get(context);
    }

    public void put(AvInfo info) {
        ContentValues values = new ContentValues();
        values.put("mark_key", info.getMarkKey());
        values.put("data", AvInfoJson.toJson(info));
        db.getWritableDatabase().insertWithOnConflict(AvDatabase.TABLE_CACHE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public AvInfo query(String markKey) {
        Cursor c = db.getReadableDatabase().query(AvDatabase.TABLE_CACHE, new String[]{"data"},
                "mark_key = ?", new String[]{markKey}, null, null, null);
        try {
            return c.moveToFirst() ? AvInfoJson.fromJson(c.getString(0)) : null;
        } finally {
            c.close();
        }
    }
}
