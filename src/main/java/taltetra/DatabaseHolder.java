/*
 * Adapts SQLiteOpenHelper to the SqlDatabaseFactory interface. OpenHelper opens the writable
 * database, wraps it once in a SqlDatabaseWrapper held in a one-slot array, and passes that same
 * wrapper to every lifecycle callback and to callers of getDatabase. The array is shared with the
 * corruption handler made in the constructor, which is why it exists before the helper does. close
 * empties the slot, so the next open builds a fresh wrapper.
 */
package taltetra;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * A helper class which wraps `SQLiteOpenHelper`, keeps track of the database it opens, and forwards
 * callbacks. See `SqlDatabaseFactory`.
 */
class DatabaseHolder implements SqlDatabaseFactory {
    private final OpenHelper helper;

    DatabaseHolder(Context context, String name, SqlDatabaseFactory.Callback callback) {
        helper = createHelper(context, name, callback);
    }

    private OpenHelper createHelper(
            Context context, String name, SqlDatabaseFactory.Callback callback) {
        // A one-element array lets the anonymous error handler, built before the helper's fields
        // are set, see the wrapper that is assigned later.
        final SqlDatabaseWrapper[] databaseHolders = new SqlDatabaseWrapper[1];
        return new OpenHelper(context, name, databaseHolders, callback);
    }

    @Override
    public SqlDatabase getDatabase() {
        return helper.getDatabase();
    }

    static class OpenHelper extends SQLiteOpenHelper {
        final SqlDatabaseFactory.Callback callback;
        final SqlDatabaseWrapper[] holders;

        OpenHelper(Context context, String name, final SqlDatabaseWrapper[] holders,
                   final SqlDatabaseFactory.Callback callback) {
            // No cursor factory is passed, and the schema version comes from the callback.
            super(
                    context,
                    name,
                    null,
                    callback.version,
                    new DatabaseErrorHandler() {
                        @Override
                        public void onCorruption(SQLiteDatabase dbObj) {
                            // Corruption reported before any wrapper exists is not forwarded.
                            SqlDatabaseWrapper dbHolder = holders[0];
                            if (dbHolder != null) callback.onCorruption(dbHolder);
                        }
                    });
            this.callback = callback;
            this.holders = holders;
        }

        /**
         * 获取数据库实体.
         *
         * @return SqlDatabase
         */
        SqlDatabase getDatabase() {
            // Opening can first trigger onConfigure, onCreate, onUpgrade or onDowngrade, and
            // onOpen, each of which fills the slot, so the wrapper returned here is the one those
            // callbacks received.
            SQLiteDatabase db = super.getWritableDatabase();
            return getHolder(db);
        }

        SqlDatabaseWrapper getHolder(SQLiteDatabase dbObj) {
            // There's a single database instance to be used.
            if (holders[0] == null) {
                SqlDatabaseWrapper wrapper = new SqlDatabaseWrapper(dbObj);
                holders[0] = wrapper;
            }
            return holders[0];
        }

        @Override
        public void onCreate(SQLiteDatabase dbObj) {
            callback.onCreate(getHolder(dbObj));
        }

        @Override
        public void onUpgrade(SQLiteDatabase dbObj, int oldVerion, int newVersion) {
            callback.onUpgrade(getHolder(dbObj), oldVerion, newVersion);
        }

        @Override
        public void onConfigure(SQLiteDatabase dbObj) {
            callback.onConfigure(getHolder(dbObj));
        }

        @Override
        public void onDowngrade(SQLiteDatabase dbObj, int oldVersion, int newVersion) {
            callback.onDowngrade(getHolder(dbObj), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase dbObj) {
            callback.onOpen(getHolder(dbObj));
        }

        @Override
        public synchronized void close() {
            super.close();
            // Clearing after super.close means a later getDatabase wraps the newly opened
            // SQLiteDatabase rather than the closed one.
            holders[0] = null;
        }
    }
}
