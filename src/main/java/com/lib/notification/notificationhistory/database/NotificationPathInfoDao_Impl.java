/*
 * Implements NotificationPathInfoDao over the shared RoomDatabase. The constructor prepares
 * insert, delete and update adapters for notification_pathinfo rows, and each binds hashKey and
 * iconPath to numbered parameters. insert writes entries inside a transaction. findByHashKey runs
 * a one-row LIKE query and maps the first row, if any, to a new NotificationPathInfo.
 */
package com.lib.notification.notificationhistory.database;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import android.arch.persistence.db.SupportSQLiteStatement;

public class NotificationPathInfoDao_Impl implements NotificationPathInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfNotificationPathInfo;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotificationPathInfo;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotificationPathInfo;

    public NotificationPathInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationPathInfo = new EntityInsertionAdapter<NotificationPathInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE on the notiHashKey primary key means inserting an existing key
                // overwrites its icon path, so there is one row per key.
                return "INSERT OR REPLACE INTO `notification_pathinfo`(`notiHashKey`,`notiIconPath`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationPathInfo value) {
                // A null hashKey binds NULL into the NOT NULL primary key column, and SQLite
                // rejects that row. A null iconPath is simply stored as NULL.
                if (value.hashKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.hashKey);
                }
                if (value.iconPath == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.iconPath);
                }
            }
        };
        this.__deletionAdapterOfNotificationPathInfo = new EntityDeletionOrUpdateAdapter<NotificationPathInfo>(__db) {
            @Override
            public String createQuery() {
                // Deletes by primary key only; iconPath plays no part.
                return "DELETE FROM `notification_pathinfo` WHERE `notiHashKey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationPathInfo value) {
                if (value.hashKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.hashKey);
                }
            }
        };
        this.__updateAdapterOfNotificationPathInfo = new EntityDeletionOrUpdateAdapter<NotificationPathInfo>(__db) {
            @Override
            public String createQuery() {
                // Three parameters: the new key, the new path, then the key again for the WHERE
                // clause, so the key is rewritten to itself.
                return "UPDATE OR ABORT `notification_pathinfo` SET `notiHashKey` = ?,`notiIconPath` = ? WHERE `notiHashKey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationPathInfo value) {
                if (value.hashKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.hashKey);
                }
                if (value.iconPath == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.iconPath);
                }
                if (value.hashKey == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.hashKey);
                }
            }
        };
    }

    @Override
    public void insert(NotificationPathInfo... notificationPathInfo) {
        // Same bracketing as the history insert: setSuccessful runs only after a normal return, and end always
        // runs.
        this.__db.beginTransaction();
        try {
            // Each array element runs the prepared statement once, and an empty array writes
            // nothing.
            this.__insertionAdapterOfNotificationPathInfo.insert(notificationPathInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public NotificationPathInfo findByHashKey(String hashKey) {
        // LIKE treats % and _ in hashKey as wildcards and, in SQLite, compares ASCII letters
        // without regard to case. More than one row can therefore match, and limit 1 keeps only
        // the first.
        final String _sql = "SELECT * FROM notification_pathinfo where notiHashKey LIKE ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL, and LIKE NULL matches no row, so the method then returns null.
        if (hashKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, hashKey);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfHashKey = _cursor.getColumnIndexOrThrow("notiHashKey");
            final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("notiIconPath");
            final NotificationPathInfo _result;
            // moveToFirst is false on an empty cursor, which gives the null result; otherwise only
            // the first row is read.
            if (_cursor.moveToFirst()) {
                _result = new NotificationPathInfo();
                _result.hashKey = _cursor.getString(_cursorIndexOfHashKey);
                _result.iconPath = _cursor.getString(_cursorIndexOfIconPath);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both the found and not-found paths and returns the pooled statement.
            _cursor.close();
            _statement.release();
        }
    }
}
