/*
 * Stores and reads cached number lookups through Room's low-level statements. An insertion adapter
 * writes each item with INSERT OR REPLACE, a cursor read turns every row back into an item, and a
 * shared statement deletes rows older than a cutoff. Inserts and deletes each run inside a
 * transaction, and every statement or cursor taken is handed back in a finally block.
 */
package taltetra;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.torteren.block.db.entity.PhoneCacheItem;

import java.util.ArrayList;
import java.util.List;

/**
 * phone_cache_item rows: `mark_text` is jsonMarkText, `img` imgUrl, `source` retryCount and temp1
 * to temp3 ringtone, extraInfo and reserved.
 */
@SuppressWarnings("unchecked")
public class PhoneCacheItemDaoImpl implements PhoneCacheItemDao {
    /**
     * The database that all three operations run against; the adapter and the shared statement are
     * bound to it in the constructor.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPhoneCacheItem;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public PhoneCacheItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Compiles the insert once and reuses it for every item passed to insertAll.
        this.__insertionAdapterOfPhoneCacheItem = new EntityInsertionAdapter<PhoneCacheItem>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means an item that clashes with a stored row on a primary or unique
                // key deletes that row and takes its place, so a repeated insert overwrites it
                // instead of failing.
                return "INSERT OR REPLACE INTO `phone_cache_item`(`country`,`num`,`mark_text`,`type`,`version`,`carrier`,`region`,`language`,`count`,`last_update_time`,`danger_level`,`source`,`img`,`temp1`,`temp2`,`temp3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PhoneCacheItem value) {
                // Placeholders are 1-based and must follow the column list of the query exactly;
                // moving one column would shift every value after it into the wrong field.
                BlockNumDaoImpl.bindString(stmt, 1, value.countryCode);
                BlockNumDaoImpl.bindString(stmt, 2, value.num);
                BlockNumDaoImpl.bindString(stmt, 3, value.jsonMarkText);
                BlockNumDaoImpl.bindString(stmt, 4, value.type);
                // Numeric fields are bound with bindLong; getAll reads version, count, dangerLevel
                // and retryCount back with getInt, and last_update_time with getLong.
                stmt.bindLong(5, value.version);
                BlockNumDaoImpl.bindString(stmt, 6, value.carrier);
                BlockNumDaoImpl.bindString(stmt, 7, value.region);
                BlockNumDaoImpl.bindString(stmt, 8, value.language);
                stmt.bindLong(9, value.count);
                stmt.bindLong(10, value.updateTime);
                stmt.bindLong(11, value.dangerLevel);
                stmt.bindLong(12, value.retryCount);
                BlockNumDaoImpl.bindString(stmt, 13, value.imgUrl);
                BlockNumDaoImpl.bindString(stmt, 14, value.ringtone);
                BlockNumDaoImpl.bindString(stmt, 15, value.extraInfo);
                BlockNumDaoImpl.bindString(stmt, 16, value.reserved);
            }
        };
        // One compiled DELETE shared by all calls; acquire hands it out and release takes it back.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Strict less-than: a row whose last_update_time equals the cutoff stays. With a
                // cutoff of 1000, a row at 999 is removed and a row at 1000 is kept.
                return "DELETE FROM phone_cache_item WHERE last_update_time < ?";
            }
        };
    }

    @Override
    public void insertAll(PhoneCacheItem... items) {
        // All items go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPhoneCacheItem.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<PhoneCacheItem> getAll() {
        // Takes a pooled query with no arguments; it goes back to the pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM phone_cache_item", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop; a missing column makes
            // getColumnIndexOrThrow throw IllegalArgumentException.
            final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country");
            final int _cursorIndexOfNum = _cursor.getColumnIndexOrThrow("num");
            final int _cursorIndexOfJsonMarkText = _cursor.getColumnIndexOrThrow("mark_text");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfCarrier = _cursor.getColumnIndexOrThrow("carrier");
            final int _cursorIndexOfRegion = _cursor.getColumnIndexOrThrow("region");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("last_update_time");
            final int _cursorIndexOfDangerLevel = _cursor.getColumnIndexOrThrow("danger_level");
            final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("img");
            final int _cursorIndexOfRingtone = _cursor.getColumnIndexOrThrow("temp1");
            final int _cursorIndexOfExtraInfo = _cursor.getColumnIndexOrThrow("temp2");
            final int _cursorIndexOfReserved = _cursor.getColumnIndexOrThrow("temp3");
            // Sized to the row count; an empty table gives an empty list, not null.
            final List<PhoneCacheItem> _result = new ArrayList<PhoneCacheItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PhoneCacheItem _item = new PhoneCacheItem();
                _item.countryCode = _cursor.getString(_cursorIndexOfCountryCode);
                _item.num = _cursor.getString(_cursorIndexOfNum);
                _item.jsonMarkText = _cursor.getString(_cursorIndexOfJsonMarkText);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.version = _cursor.getInt(_cursorIndexOfVersion);
                _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
                _item.region = _cursor.getString(_cursorIndexOfRegion);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.count = _cursor.getInt(_cursorIndexOfCount);
                _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.dangerLevel = _cursor.getInt(_cursorIndexOfDangerLevel);
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                _item.imgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                _item.ringtone = _cursor.getString(_cursorIndexOfRingtone);
                _item.extraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                _item.reserved = _cursor.getString(_cursorIndexOfReserved);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query still happen when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteById(long time) {
        // The statement is taken before the transaction and released after it ends, whether or not
        // the delete succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            // The cutoff must be in the same unit as the stored last_update_time values, which the
            // interface gives as seconds.
            _stmt.bindLong(1, time);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }
}
