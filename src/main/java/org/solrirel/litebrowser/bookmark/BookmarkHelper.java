/*
 * Gives static access to an SQLite database with two tables of the same columns. db() keeps one
 * open helper per application context, and every call uses its writable database. Lists come back
 * newest first, by time and then by row id. Adding to the history deletes any old row for the URL
 * and inserts a new one, so a revisit gets a new time and a higher id.
 */
package org.solrirel.litebrowser.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's bookmarks and history, one table each in the database "lite_browser.db". A URL
 * stands once in each table; visiting it again moves it to the top of the history.
 */
public class BookmarkHelper {
    public static final String TABLE_BOOKMARKS = "bookmarks";
    public static final String TABLE_HISTORY = "history";

    /** One row of either list. */
    public static class Record {
        public final String title;
        public final String url;
        public final long time;

        Record(String title, String url, long time) {
            this.title = title;
            this.url = url;
            this.time = time;
        }
    }

    /**
     * Replaced with a new helper when a different application context asks.
     */
    private static DbHelper dbHelper;
    private static Context dbContext;

    private static synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        if (dbHelper == null || dbContext != app) {
            dbHelper = new DbHelper(app);
            dbContext = app;
        }
        return dbHelper.getWritableDatabase();
    }

    public static boolean isBookmarked(Context context, String url) {
        // A null context or URL reads as not bookmarked.
        if (context == null || url == null) {
            return false;
        }
        Cursor c = db(context).query(TABLE_BOOKMARKS, new String[]{"url"}, "url = ?",
                new String[]{url}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Adds the page to the bookmarks; false when it is there already. */
    public static boolean addBookmark(Context context, String title, String url) {
        // The url column is UNIQUE, so if the same URL is inserted between this check and the
        // insert, the insert returns -1 and the method returns false.
        if (url == null || isBookmarked(context, url)) {
            return false;
        }
        return db(context).insert(TABLE_BOOKMARKS, null, values(title, url)) != -1;
    }

    /** Records a visit: the URL's history row gets this title and time. */
    public static void addHistory(Context context, String title, String url) {
        if (url == null) {
            return;
        }
        SQLiteDatabase db = db(context);
        // Deleting first is needed because url is UNIQUE, so a plain insert on a revisit would
        // fail. The fresh row also gets a higher _id for the ordering tie-break.
        db.delete(TABLE_HISTORY, "url = ?", new String[]{url});
        db.insert(TABLE_HISTORY, null, values(title, url));
    }

    public static List<Record> getBookmarks(Context context) {
        return query(context, TABLE_BOOKMARKS);
    }

    public static List<Record> getHistory(Context context) {
        return query(context, TABLE_HISTORY);
    }

    /** Deletes one URL from the bookmarks or the history table. */
    public static void delete(Context context, String table, String url) {
        db(context).delete(table, "url = ?", new String[]{url});
    }

    public static void clearHistory(Context context) {
        db(context).delete(TABLE_HISTORY, null, null);
    }

    private static ContentValues values(String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title == null ? url : title);
        values.put("url", url);
        values.put("time", System.currentTimeMillis());
        return values;
    }

    private static List<Record> query(Context context, String table) {
        List<Record> records = new ArrayList<>();
        Cursor c = db(context).query(table, new String[]{"title", "url", "time"}, null, null,
                null, null, "time DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                records.add(new Record(c.getString(0), c.getString(1), c.getLong(2)));
            }
        } finally {
            c.close();
        }
        return records;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // At version 1; raising it would call onUpgrade, which leaves existing tables as they
            // are.
            super(context, "lite_browser.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both tables share one layout, so query and delete work on either by its name.
            db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, time INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_HISTORY
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // version 1 is the only schema so far
        }
    }
}
