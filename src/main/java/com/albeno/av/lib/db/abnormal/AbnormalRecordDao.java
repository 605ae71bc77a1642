/*
 * Keeps the unresolved threats in the abnormal_record table, keyed by each record's mark key and
 * stored as JSON. Single records are added, checked or removed by that key. replaceAll swaps the
 * whole set in one transaction, and getAll reads back every row that still parses. A record whose
 * file path or hash changes gets a different key, so it no longer matches its old row.
 */
package com.albeno.av.lib.db.abnormal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.db.AvDatabase;
import com.albeno.av.lib.db.AvInfoJson;

import java.util.ArrayList;
import java.util.List;

/**
 * The threats found and not yet resolved: the last scan's, and those real-time protection added
 * since. An uninstalled or ignored threat is removed.
 */
public class AbnormalRecordDao {

    private final AvDatabase db;

    public AbnormalRecordDao(Context context) {
        db = AvDatabase.get(context);
    }

    /**
     * True only when a row with the same mark key exists, that is, the same path or package and
     * the same lowercase hash.
     */
    public boolean contains(AvInfo info) {
        Cursor c = db.getReadableDatabase().query(AvDatabase.TABLE_ABNORMAL, new String[]{"mark_key"},
                "mark_key = ?", new String[]{info.getMarkKey()}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void add(AvInfo info) {
        ContentValues values = new ContentValues();
        values.put("mark_key", info.getMarkKey());
        values.put("data", AvInfoJson.toJson(info));
        // CONFLICT_REPLACE overwrites an existing row with the same mark key, so adding a threat
        // twice keeps one row holding the latest data.
        db.getWritableDatabase().insertWithOnConflict(AvDatabase.TABLE_ABNORMAL, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(AvInfo info) {
        db.getWritableDatabase().delete(AvDatabase.TABLE_ABNORMAL, "mark_key = ?",
                new String[]{info.getMarkKey()});
    }

    /** Replaces every record with the given list (a finished scan's threats). */
    public void replaceAll(List<AvInfo> infos) {
        // add() asks the helper for the writable database again. The helper returns this same open
        // database, so the inserts join this transaction.
        SQLiteDatabase w = db.getWritableDatabase();
        w.beginTransaction();
        try {
            // The delete and all inserts commit together. If any step throws, endTransaction rolls
            // back and the previous rows stay.
            w.delete(AvDatabase.TABLE_ABNORMAL, null, null);
            for (AvInfo info : infos) {
                add(info);
            }
            w.setTransactionSuccessful();
        } finally {
            w.endTransaction();
        }
    }

    public List<AvInfo> getAll() {
        List<AvInfo> list = new ArrayList<>();
        Cursor c = db.getReadableDatabase().query(AvDatabase.TABLE_ABNORMAL, new String[]{"data"},
                null, null, null, null, null);
        try {
            // Rows whose JSON no longer parses come back as null and are skipped, so the list may
            // be shorter than the table.
            while (c.moveToNext()) {
                AvInfo info = AvInfoJson.fromJson(c.getString(0));
                if (info != null) {
                    list.add(info);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }
}
