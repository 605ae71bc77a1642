/*
 * Implements PowerCacheDao on a Room database against table power_cache with columns pkg, type and
 * last_update_time. Inserts and the age-based delete run in a transaction that commits only if
 * setTransactionSuccessful runs before endTransaction. getAll maps each cursor row into a new
 * PowerCache, then closes the cursor and releases the query.
 */
package taltetra;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PowerCacheDaoImpl implements PowerCacheDao {
    private final RoomDatabase __db;

    /**
     * Uses INSERT OR REPLACE, so a row that conflicts with an existing one replaces it instead of
     * failing the insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPowerCache;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPowerCache;

    /**
     * A shared statement compiled once and reused; each use must be paired with acquire and
     * release, as deleteOlderThan does.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

    public PowerCacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPowerCache = new EntityInsertionAdapter<PowerCache>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `power_cache`(`pkg`,`type`,`last_update_time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PowerCache value) {
                // A null pkg binds SQL NULL, because bindString would not accept null.
                if (value.pkg == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.pkg);
                }
                statement.bindLong(2, value.type);
                statement.bindLong(3, value.lastUpdateTime);
            }
        };
        this.__deletionAdapterOfPowerCache = new EntityDeletionOrUpdateAdapter<PowerCache>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `power_cache` WHERE `pkg` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PowerCache value) {
                if (value.pkg == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.pkg);
                }
            }
        };
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "delete from power_cache where last_update_time < ?";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(PowerCache... cacheList) {
        __db.beginTransaction();
        try {
            // All given rows go in one transaction; if any insert throws, endTransaction runs
            // without success and none of them are kept.
            __insertionAdapterOfPowerCache.insert(cacheList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteOlderThan(long oldestTime) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The comparison is strict: with oldestTime 1000, a row at 999 is deleted and a row at
            // 1000 stays.
            _stmt.bindLong(_argIndex, oldestTime);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
    }

    @Override
    public List<PowerCache> getAll() {
        final String _sql = "SELECT * FROM power_cache";
        // The query has no bound arguments, hence the count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("last_update_time");
            // Sized to the row count; an empty table returns an empty list, not null.
            final List<PowerCache> _result = new ArrayList<PowerCache>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PowerCache _item;
                _item = new PowerCache();
                _item.pkg = _cursor.getString(_cursorIndexOfPkg);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query run on every path, including a
            // thrown column lookup.
            _cursor.close();
            _statement.release();
        }
    }

}
