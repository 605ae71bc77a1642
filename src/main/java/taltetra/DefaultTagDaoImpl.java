/*
 * Stores and reads the mark tags in default_tag through Room: insert replaces any row with the
 * same _id inside a transaction, clear deletes every row, and getAll maps each row back to a
 * DefaultTag. The column-to-field pairs in the insert binding and in getAll must stay matched,
 * since several columns hold fields other than their names.
 */
package taltetra;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.torteren.block.db.entity.DefaultTag;

import java.util.ArrayList;
import java.util.List;

/**
 * default_tag rows: `_id` is tagId, `level` dangerLevel; selectImgId and unselectImgId hold the
 * drawable ids BlockTagManager keeps in sortOrder and tagType; temp1 to temp3 hold groupName,
 * imgPressed and textColor.
 */
@SuppressWarnings("unchecked")
public class DefaultTagDaoImpl implements DefaultTagDao {
    private final RoomDatabase __db;
    /**
     * Built once; its query and bind callbacks run for each insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDefaultTag;
    /**
     * Compiled once and lent out through acquire and release around each clear.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public DefaultTagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDefaultTag = new EntityInsertionAdapter<DefaultTag>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert with an existing _id overwrite that row instead of
                // failing.
                return "INSERT OR REPLACE INTO `default_tag`(`_id`,`desc`,`level`,`img_selected`,`img_normal`,`temp1`,`temp2`,`temp3`,`selectImgId`,`unselectImgId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DefaultTag value) {
                // Positions 1 to 10 follow the column order in the INSERT text, so reordering
                // either one breaks the other.
                BlockNumDaoImpl.bindString(stmt, 1, value.tagId);
                BlockNumDaoImpl.bindString(stmt, 2, value.desc);
                stmt.bindLong(3, value.dangerLevel);
                BlockNumDaoImpl.bindString(stmt, 4, value.imgSelected);
                BlockNumDaoImpl.bindString(stmt, 5, value.imgNormal);
                BlockNumDaoImpl.bindString(stmt, 6, value.groupName);
                BlockNumDaoImpl.bindString(stmt, 7, value.imgPressed);
                BlockNumDaoImpl.bindString(stmt, 8, value.textColor);
                // sortOrder and tagType go into selectImgId and unselectImgId, matching the reads
                // in getAll.
                stmt.bindLong(9, value.sortOrder);
                stmt.bindLong(10, value.tagType);
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM default_tag";
            }
        };
    }

    @Override
    public List<DefaultTag> getAll() {
        // The query has no bind arguments, hence 0; the statement goes back to Room's pool in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM default_tag", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow fails at once if a column is renamed or dropped.
            final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            final int _cursorIndexOfDangerLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfImgSelected = _cursor.getColumnIndexOrThrow("img_selected");
            final int _cursorIndexOfImgNormal = _cursor.getColumnIndexOrThrow("img_normal");
            final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("temp1");
            final int _cursorIndexOfImgPressed = _cursor.getColumnIndexOrThrow("temp2");
            final int _cursorIndexOfTextColor = _cursor.getColumnIndexOrThrow("temp3");
            final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("selectImgId");
            final int _cursorIndexOfTagType = _cursor.getColumnIndexOrThrow("unselectImgId");
            // Sized to the row count; an empty table returns an empty list.
            final List<DefaultTag> _result = new ArrayList<DefaultTag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DefaultTag _item = new DefaultTag();
                _item.tagId = _cursor.getString(_cursorIndexOfTagId);
                _item.desc = _cursor.getString(_cursorIndexOfDesc);
                _item.dangerLevel = _cursor.getInt(_cursorIndexOfDangerLevel);
                _item.imgSelected = _cursor.getString(_cursorIndexOfImgSelected);
                _item.imgNormal = _cursor.getString(_cursorIndexOfImgNormal);
                _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.imgPressed = _cursor.getString(_cursorIndexOfImgPressed);
                _item.textColor = _cursor.getString(_cursorIndexOfTextColor);
                _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                _item.tagType = _cursor.getInt(_cursorIndexOfTagType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even if a read throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(DefaultTag tag) {
        // setTransactionSuccessful commits; if insert throws, endTransaction rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDefaultTag.insert(tag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        // The statement is acquired before the transaction and released after it ends, so it can
        // be reused by the next clear.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // Removes every row; the affected-row count is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }
}
