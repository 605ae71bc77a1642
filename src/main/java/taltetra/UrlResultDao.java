/*
 * Stores URL verdicts in one SQLite table keyed by URL. insert writes with CONFLICT_REPLACE, so a
 * second verdict for the same URL replaces the row. query reads that row back into a
 * UrlResultInfo, or gives null.
 */
package taltetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The URL protector's verdicts in SQLite, one row per URL; a newer verdict replaces the older one.
 */
public class UrlResultDao extends SQLiteOpenHelper {

    public UrlResultDao(Context context) {
        super(context, "url_result.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The url PRIMARY KEY is what triggers the replace in insert; without it, rows for one URL
        // would pile up and query would read only the first.
        db.execSQL("CREATE TABLE url_result (url TEXT PRIMARY KEY, type INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored verdict for the URL, or null. */
    public UrlResultInfo query(String url) {
        Cursor c = getReadableDatabase().query("url_result", new String[]{"url", "type", "time"},
                "url = ?", new String[]{url}, null, null, null);
        try {
            // Columns are read by their position in the projection above: 0 url, 1 type, 2 time.
            return c.moveToFirst() ? new UrlResultInfo(c.getString(0), c.getInt(1), c.getLong(2)) : null;
        } finally {
            // Closing in finally releases the cursor even when reading a column throws.
            c.close();
        }
    }

    public void insert(UrlResultInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("type", info.getType());
        values.put("time", info.getTime());
        getWritableDatabase().insertWithOnConflict("url_result", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
