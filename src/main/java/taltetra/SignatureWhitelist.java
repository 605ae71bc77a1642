/*
 * Stores and looks up signature hashes in the whitelist table of AvDatabase, each with its package
 * name.
 */
package taltetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albeno.av.lib.db.AvDatabase;

/**
 * Signature hashes whose apps are not scanned: the apps the user chose to ignore.
 */
public class SignatureWhitelist {

    public static boolean contains(String hash) {
        Context context = AppContextHolder.getContext();
        // No context or an empty hash counts as not whitelisted, without touching the database.
        if (context == null || StringUtils.isEmpty(hash)) {
            return false;
        }
        Cursor c = AvDatabase.get(context).getReadableDatabase().query(AvDatabase.TABLE_WHITELIST,
                new String[]{"hash"}, "hash = ?", new String[]{hash}, null, null, null);
        try {
            // A match exists when the cursor has a first row; the cursor is closed on every path.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public static void add(Context context, String hash, String packageName) {
        if (StringUtils.isEmpty(hash)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("hash", hash);
        values.put("package_name", packageName);
        // CONFLICT_REPLACE replaces a row that conflicts on a table constraint instead of failing
        // the insert.
        AvDatabase.get(context).getWritableDatabase().insertWithOnConflict(AvDatabase.TABLE_WHITELIST,
                null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
