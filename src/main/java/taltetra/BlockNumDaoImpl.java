/*
 * Maps BlockNum objects to and from the block_num table through a Room database. Both reads go
 * through one query helper that builds objects from a cursor, and each write runs in its own
 * transaction. Inserts replace a row on conflict, while deletes match on country and number only.
 * The two statement adapters are built once in the constructor and reused for every write.
 */
package taltetra;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.torteren.block.db.entity.BlockNum;

import java.util.ArrayList;
import java.util.List;

/**
 * block_num rows: countryCode maps to `country` and updateTime to `last_update_time`.
 */
@SuppressWarnings("unchecked")
public class BlockNumDaoImpl implements BlockNumDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfBlockNum;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBlockNum;

    public BlockNumDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBlockNum = new EntityInsertionAdapter<BlockNum>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: BlockNumManager saves an existing number again to update it.
                return "INSERT OR REPLACE INTO `block_num`(`country`,`num`,`source`,`last_update_time`,`temp1`,`temp2`,`temp3`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlockNum value) {
                // Indexes 1 to 7 follow the column list of the INSERT above; reordering one
                // without the other writes values into the wrong columns.
                bindString(stmt, 1, value.countryCode);
                bindString(stmt, 2, value.num);
                // source and updateTime are primitives and are always bound; only the string
                // fields can become SQL NULL.
                stmt.bindLong(3, value.source);
                stmt.bindLong(4, value.updateTime);
                bindString(stmt, 5, value.temp1);
                bindString(stmt, 6, value.temp2);
                bindString(stmt, 7, value.temp3);
            }
        };
        this.__deletionAdapterOfBlockNum = new EntityDeletionOrUpdateAdapter<BlockNum>(__db) {
            @Override
            public String createQuery() {
                // Only country and number are matched, so any object with the same pair deletes
                // the row whatever its other fields. A null countryCode binds NULL, and `country`
                // = NULL matches no row in SQL, so nothing is deleted.
                return "DELETE FROM `block_num` WHERE `country` = ? AND `num` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlockNum value) {
                bindString(stmt, 1, value.countryCode);
                bindString(stmt, 2, value.num);
            }
        };
    }

    /**
     * Turns a null Java string into SQL NULL instead of passing null to bindString.
     */
    static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public List<BlockNum> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM block_num", 0);
        return query(_statement);
    }

    @Override
    public BlockNum findByNumber(String number) {
        // With a null number, NULL is bound, and `num = NULL` is never true in SQL. In that case
        // the list comes back empty and this returns null, even if a row has a null num.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM block_num WHERE num = ? LIMIT 1", 1);
        if (number == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, number);
        }
        List<BlockNum> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    private List<BlockNum> query(RoomSQLiteQuery _statement) {
        // The helper owns the statement and the cursor and frees both in finally, so callers must
        // not use the statement after it returns.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop. If a column is missing,
            // getColumnIndexOrThrow throws, and the finally block still closes and releases.
            final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country");
            final int _cursorIndexOfNum = _cursor.getColumnIndexOrThrow("num");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("last_update_time");
            final int _cursorIndexOfTemp1 = _cursor.getColumnIndexOrThrow("temp1");
            final int _cursorIndexOfTemp2 = _cursor.getColumnIndexOrThrow("temp2");
            final int _cursorIndexOfTemp3 = _cursor.getColumnIndexOrThrow("temp3");
            // getCount only sizes the list; rows are added one at a time while moveToNext
            // succeeds.
            final List<BlockNum> _result = new ArrayList<BlockNum>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BlockNum _item = new BlockNum();
                _item.countryCode = _cursor.getString(_cursorIndexOfCountryCode);
                _item.num = _cursor.getString(_cursorIndexOfNum);
                _item.source = _cursor.getInt(_cursorIndexOfSource);
                _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.temp1 = _cursor.getString(_cursorIndexOfTemp1);
                _item.temp2 = _cursor.getString(_cursorIndexOfTemp2);
                _item.temp3 = _cursor.getString(_cursorIndexOfTemp3);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // release returns the acquired RoomSQLiteQuery to Room's pool, after which it must not
            // be touched.
            _statement.release();
        }
    }

    @Override
    public void insertAll(BlockNum... users) {
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of the call.
        __db.beginTransaction();
        try {
            __insertionAdapterOfBlockNum.insert(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(BlockNum user) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfBlockNum.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(BlockNum user) {
        __db.beginTransaction();
        try {
            // handle runs the DELETE for this one object; a row that isn't there deletes zero rows
            // without error.
            __deletionAdapterOfBlockNum.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
