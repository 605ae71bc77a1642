/*
 * Implements NotificationHistoryDao over the shared RoomDatabase. The constructor prepares an
 * insert, a delete and an update adapter, each with a bind method that maps NotificationHistory
 * fields to numbered SQL parameters. insert and delete run their adapter inside a transaction on
 * that database. Each query acquires a pooled RoomSQLiteQuery, runs it, copies every cursor row
 * into a new NotificationHistory in cursor order, and releases the cursor and statement in
 * finally. Every query returns a list, empty when nothing matches, never null.
 */
package com.lib.notification.notificationhistory.database;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import android.arch.persistence.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class NotificationHistoryDao_Impl implements NotificationHistoryDao {
    /**
     * Database handed in by NotificationDataBase_Impl; every adapter and query in this class runs
     * against it.
     */
    private final RoomDatabase __db;

    /**
     * Prepared INSERT OR REPLACE adapter used by insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfNotificationHistory;

    /**
     * Prepared delete-by-uniqueKey adapter used by delete.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotificationHistory;

    /**
     * Prepared UPDATE OR ABORT adapter that rewrites every column of the row with a matching
     * uniqueKey.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotificationHistory;

    public NotificationHistoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The column order in createQuery fixes the parameter numbers used in bind: notifyId is 1,
        // packageName 2, postTime 3 and uniqueKey 4, then title, content, subtitle, iconPath and
        // sender as 5 to 9.
        this.__insertionAdapterOfNotificationHistory = new EntityInsertionAdapter<NotificationHistory>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an entry whose uniqueKey already exists replaces the old row.
                // Inserting the same key twice therefore leaves one row holding the later values.
                return "INSERT OR REPLACE INTO `notification_history`(`notifyId`,`packageName`,`postTime`,`uniqueKey`,`title`,`content`,`subtitle`,`iconPath`,`sender`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationHistory value) {
                // notifyId and postTime are primitives and always bind as integers, so a postTime
                // of 0 is stored as 0, not NULL.
                stmt.bindLong(1, value.notifyId);
                // The null branches keep bind itself from failing. A NULL in packageName or
                // uniqueKey then reaches a NOT NULL column, and SQLite rejects the row with a
                // constraint error that ends the insert call.
                if (value.packageName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.packageName);
                }
                stmt.bindLong(3, value.postTime);
                if (value.uniqueKey == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.uniqueKey);
                }
                // title, content, subtitle, iconPath and sender are nullable columns, so a null
                // field is stored as SQL NULL and read back as null.
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.content);
                }
                if (value.subtitle == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.subtitle);
                }
                if (value.iconPath == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.iconPath);
                }
                if (value.sender == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.sender);
                }
            }
        };
        // Only uniqueKey, the primary key, is bound, so the other fields of the passed object do
        // not affect which row is removed.
        this.__deletionAdapterOfNotificationHistory = new EntityDeletionOrUpdateAdapter<NotificationHistory>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `notification_history` WHERE `uniqueKey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationHistory value) {
                if (value.uniqueKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.uniqueKey);
                }
            }
        };
        // Ten parameters: 1 to 9 set the new column values in the same order as the insert, and 10
        // repeats uniqueKey for the WHERE clause.
        this.__updateAdapterOfNotificationHistory = new EntityDeletionOrUpdateAdapter<NotificationHistory>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure, such as a null in a NOT NULL column, abort
                // the statement.
                return "UPDATE OR ABORT `notification_history` SET `notifyId` = ?,`packageName` = ?,`postTime` = ?,`uniqueKey` = ?,`title` = ?,`content` = ?,`subtitle` = ?,`iconPath` = ?,`sender` = ? WHERE `uniqueKey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationHistory value) {
                stmt.bindLong(1, value.notifyId);
                if (value.packageName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.packageName);
                }
                stmt.bindLong(3, value.postTime);
                if (value.uniqueKey == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.uniqueKey);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.content);
                }
                if (value.subtitle == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.subtitle);
                }
                if (value.iconPath == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.iconPath);
                }
                if (value.sender == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.sender);
                }
                // Because uniqueKey is bound in both 4 and 10, the row is matched and rewritten
                // under the same key, so this adapter never changes a row's key.
                if (value.uniqueKey == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.uniqueKey);
                }
            }
        };
    }

    @Override
    public void insert(NotificationHistory... notificationHistory) {
        // begin, setSuccessful and end bracket the adapter call. setSuccessful is reached only when the adapter returns
        // normally, while end runs in finally on every path. An entry that throws part-way through
        // the varargs therefore skips setSuccessful. An empty array still passes through all three.
        this.__db.beginTransaction();
        try {
            // The adapter binds and runs its prepared statement once for each array element.
            this.__insertionAdapterOfNotificationHistory.insert(notificationHistory);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(NotificationHistory notificationHistory) {
        // Same bracketing as insert. Deleting an entry whose uniqueKey has no row changes nothing
        // and still reaches setSuccessful.
        this.__db.beginTransaction();
        try {
            // handle binds the entry's uniqueKey and runs the DELETE once.
            this.__deletionAdapterOfNotificationHistory.handle(notificationHistory);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<NotificationHistory> getSince(long since) {
        // The comparison is strict. With rows at postTime 100, 200 and 300 and since = 200, only
        // the 300 row comes back, because ties with since are excluded.
        final String _sql = "SELECT * FROM notification_history where postTime > ? order by postTime desc";
        // acquire takes a pooled statement sized for one argument, and release in finally returns
        // it, so every path out of this method must reach that finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding is by 1-based index, matching the single ? in the query.
        _statement.bindLong(_argIndex, since);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are resolved once by name, so the loop reads by index and does not
            // depend on the order of the columns behind SELECT *.
            final int _cursorIndexOfNotifyId = _cursor.getColumnIndexOrThrow("notifyId");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfPostTime = _cursor.getColumnIndexOrThrow("postTime");
            final int _cursorIndexOfUniqueKey = _cursor.getColumnIndexOrThrow("uniqueKey");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
            final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("iconPath");
            final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
            // getCount presizes the list; an empty result still yields an empty list, not null.
            final List<NotificationHistory> _result = new ArrayList<NotificationHistory>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once, in
            // descending postTime order.
            while(_cursor.moveToNext()) {
                final NotificationHistory _item;
                _item = new NotificationHistory();
                final int _tmpNotifyId;
                // Each value is copied straight into the entity, and a SQL NULL in a TEXT column
                // becomes a null String.
                _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
                _item.notifyId = _tmpNotifyId;
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.packageName = _tmpPackageName;
                final long _tmpPostTime;
                _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                _item.postTime = _tmpPostTime;
                final String _tmpUniqueKey;
                _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
                _item.uniqueKey = _tmpUniqueKey;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.title = _tmpTitle;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.content = _tmpContent;
                final String _tmpSubtitle;
                _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                _item.subtitle = _tmpSubtitle;
                final String _tmpIconPath;
                _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                _item.iconPath = _tmpIconPath;
                final String _tmpSender;
                _tmpSender = _cursor.getString(_cursorIndexOfSender);
                _item.sender = _tmpSender;
                _result.add(_item);
            }
            return _result;
        } finally {
            // close and the statement's release() both run in finally, even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NotificationHistory> getAll() {
        // There is no ORDER BY, so rows come back in whatever order SQLite scans the table.
        final String _sql = "SELECT * FROM notification_history";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfNotifyId = _cursor.getColumnIndexOrThrow("notifyId");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfPostTime = _cursor.getColumnIndexOrThrow("postTime");
            final int _cursorIndexOfUniqueKey = _cursor.getColumnIndexOrThrow("uniqueKey");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
            final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("iconPath");
            final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
            // Same row-to-entity copy as getSince; an empty table gives an empty list.
            final List<NotificationHistory> _result = new ArrayList<NotificationHistory>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NotificationHistory _item;
                _item = new NotificationHistory();
                final int _tmpNotifyId;
                _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
                _item.notifyId = _tmpNotifyId;
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.packageName = _tmpPackageName;
                final long _tmpPostTime;
                _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                _item.postTime = _tmpPostTime;
                final String _tmpUniqueKey;
                _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
                _item.uniqueKey = _tmpUniqueKey;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.title = _tmpTitle;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.content = _tmpContent;
                final String _tmpSubtitle;
                _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                _item.subtitle = _tmpSubtitle;
                final String _tmpIconPath;
                _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                _item.iconPath = _tmpIconPath;
                final String _tmpSender;
                _tmpSender = _cursor.getString(_cursorIndexOfSender);
                _item.sender = _tmpSender;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NotificationHistory> getLatest(int limit) {
        // limit 0,? means offset 0 with ? as the row count. limit 5 over a 3-row table returns 3
        // rows, limit 0 returns none, and a negative limit has no upper bound in SQLite. With no
        // ORDER BY, the rows chosen follow SQLite's scan order.
        final String _sql = "SELECT * FROM notification_history  limit 0,?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int limit is widened to long for binding.
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfNotifyId = _cursor.getColumnIndexOrThrow("notifyId");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfPostTime = _cursor.getColumnIndexOrThrow("postTime");
            final int _cursorIndexOfUniqueKey = _cursor.getColumnIndexOrThrow("uniqueKey");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
            final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("iconPath");
            final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
            // Same copy loop as getAll, capped by the LIMIT above.
            final List<NotificationHistory> _result = new ArrayList<NotificationHistory>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NotificationHistory _item;
                _item = new NotificationHistory();
                final int _tmpNotifyId;
                _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
                _item.notifyId = _tmpNotifyId;
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.packageName = _tmpPackageName;
                final long _tmpPostTime;
                _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                _item.postTime = _tmpPostTime;
                final String _tmpUniqueKey;
                _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
                _item.uniqueKey = _tmpUniqueKey;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.title = _tmpTitle;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.content = _tmpContent;
                final String _tmpSubtitle;
                _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                _item.subtitle = _tmpSubtitle;
                final String _tmpIconPath;
                _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                _item.iconPath = _tmpIconPath;
                final String _tmpSender;
                _tmpSender = _cursor.getString(_cursorIndexOfSender);
                _item.sender = _tmpSender;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released, as in the other
            // queries.
            _cursor.close();
            _statement.release();
        }
    }
}
