package com.lib.notification.notificationhistory.database;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import taltetra.bd;
import taltetra.be;
import taltetra.bo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds one lazily built DAO of each kind. The volatile fields let the unlocked null check in each
 * getter see a DAO that another thread fully built.
 */
public class NotificationDataBase_Impl extends NotificationDataBase {
    private volatile NotificationHistoryDao _notificationHistoryDao;

    private volatile NotificationPathInfoDao _notificationPathInfoDao;

    @Override
    protected be b(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version. The hash string passed after the
        // delegate must stay identical to the one written into room_master_table below. Any table
        // change has to update the DDL, the checks in e and both hash strings together.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate( 1) {
            // Creates both tables and records the schema hash.
            @Override
            public void b(bd _db) {
                // This table is keyed by uniqueKey alone, so entries from different packages that
                // share a uniqueKey occupy one row. NotificationHistory.equals still tells such
                // entries apart.
                _db.c("CREATE TABLE IF NOT EXISTS `notification_history` (`notifyId` INTEGER NOT NULL, `packageName` TEXT NOT NULL, `postTime` INTEGER NOT NULL, `uniqueKey` TEXT NOT NULL, `title` TEXT, `content` TEXT, `subtitle` TEXT, `iconPath` TEXT, `sender` TEXT, PRIMARY KEY(`uniqueKey`))");
                _db.c("CREATE TABLE IF NOT EXISTS `notification_pathinfo` (`notiHashKey` TEXT NOT NULL, `notiIconPath` TEXT, PRIMARY KEY(`notiHashKey`))");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the hash. This literal must equal the string handed to
                // RoomOpenHelper after the delegate.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"66ddf9cb400b3dd49807bb607dec7913\")");
            }

            // Drops both tables.
            @Override
            public void a(bd _db) {
                _db.c("DROP TABLE IF EXISTS `notification_history`");
                _db.c("DROP TABLE IF EXISTS `notification_pathinfo`");
            }

            // Passes the database to the registered callbacks.
            @Override
            protected void d(bd _db) {
                if (NotificationDataBase_Impl.this.b_3 != null) {
                    // The size is read once before the loop, so callbacks added while it runs are
                    // not reached. A null list means nothing was registered.
                    for (int _i = 0, _size = NotificationDataBase_Impl.this.b_3.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) NotificationDataBase_Impl.this.b_3.get(_i)).a(_db);
                    }
                }
            }

            // Stores the database, then passes it to the registered callbacks.
            @Override
            public void c(bd _db) {
                // The field is assigned before the callbacks run, so they see this instance
                // already holding the database.
                NotificationDataBase_Impl.this.a = _db;
                NotificationDataBase_Impl.this.a(_db);
                if (NotificationDataBase_Impl.this.b_3 != null) {
                    for (int _i = 0, _size = NotificationDataBase_Impl.this.b_3.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) NotificationDataBase_Impl.this.b_3.get(_i)).b(_db);
                    }
                }
            }

            // Checks that both tables match the expected schema.
            @Override
            protected void e(bd _db) {
                // These entries mirror the CREATE TABLE in b. The true flags line up with the NOT
                // NULL columns, and the 1 marks uniqueKey, the primary key. An edit to the DDL
                // that is not repeated here makes the check below throw.
                final HashMap<String, bo.a> _columnsNotificationHistory = new HashMap<String, bo.a>( 9);
                _columnsNotificationHistory.put("notifyId", new bo.a("notifyId", "INTEGER", true, 0));
                _columnsNotificationHistory.put("packageName", new bo.a("packageName", "TEXT", true, 0));
                _columnsNotificationHistory.put("postTime", new bo.a("postTime", "INTEGER", true, 0));
                _columnsNotificationHistory.put("uniqueKey", new bo.a("uniqueKey", "TEXT", true, 1));
                _columnsNotificationHistory.put("title", new bo.a("title", "TEXT", false, 0));
                _columnsNotificationHistory.put("content", new bo.a("content", "TEXT", false, 0));
                _columnsNotificationHistory.put("subtitle", new bo.a("subtitle", "TEXT", false, 0));
                _columnsNotificationHistory.put("iconPath", new bo.a("iconPath", "TEXT", false, 0));
                _columnsNotificationHistory.put("sender", new bo.a("sender", "TEXT", false, 0));
                // No foreign keys or indices are declared, so the table found on disk must have
                // none for the comparison to pass.
                final HashSet<bo.b> _foreignKeysNotificationHistory = new HashSet<bo.b>(0);
                final HashSet<bo.d> _indicesNotificationHistory = new HashSet<bo.d>(0);
                final bo _infoNotificationHistory = new bo("notification_history", _columnsNotificationHistory, _foreignKeysNotificationHistory, _indicesNotificationHistory);
                final bo _existingNotificationHistory = bo.a(_db, "notification_history");
                // A mismatch throws with both descriptions in the message, so a differing schema
                // fails here rather than at a later query.
                if (! _infoNotificationHistory.equals(_existingNotificationHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle notification_history(com.lib.notification.notificationhistory.database.NotificationHistory).\n"
                            + " Expected:\n" + _infoNotificationHistory + "\n"
                            + " Found:\n" + _existingNotificationHistory);
                }
                // Same check for notification_pathinfo, keyed by notiHashKey.
                final HashMap<String, bo.a> _columnsNotificationPathinfo = new HashMap<String, bo.a>( 2);
                _columnsNotificationPathinfo.put("notiHashKey", new bo.a("notiHashKey", "TEXT", true, 1));
                _columnsNotificationPathinfo.put("notiIconPath", new bo.a("notiIconPath", "TEXT", false, 0));
                final HashSet<bo.b> _foreignKeysNotificationPathinfo = new HashSet<bo.b>(0);
                final HashSet<bo.d> _indicesNotificationPathinfo = new HashSet<bo.d>(0);
                final bo _infoNotificationPathinfo = new bo("notification_pathinfo", _columnsNotificationPathinfo, _foreignKeysNotificationPathinfo, _indicesNotificationPathinfo);
                final bo _existingNotificationPathinfo = bo.a(_db, "notification_pathinfo");
                if (! _infoNotificationPathinfo.equals(_existingNotificationPathinfo)) {
                    throw new IllegalStateException("Migration didn't properly handle notification_pathinfo(com.lib.notification.notificationhistory.database.NotificationPathInfo).\n"
                            + " Expected:\n" + _infoNotificationPathinfo + "\n"
                            + " Found:\n" + _existingNotificationPathinfo);
                }
            }
        }, "66ddf9cb400b3dd49807bb607dec7913");
        // The delegate above reaches the helper only through _openCallback passed here.
        final be.b _sqlBuilder = be.b.a(configuration.b).a(configuration.c).a(_openCallback).a();
        final be _helper = configuration.a.a(_sqlBuilder);
        return _helper;
    }

    @Override
    protected InvalidationTracker c() {
        // Lists every table this database owns. A new table must be added here so that changes to
        // it are tracked.
        return new InvalidationTracker(this, "notification_history","notification_pathinfo");
    }

    @Override
    public NotificationHistoryDao historyDao() {
        // The fast path skips the lock once the DAO exists. The second null check inside the lock
        // stops two threads that both saw null from building two DAOs.
        if (_notificationHistoryDao != null) {
            return _notificationHistoryDao;
        } else {
            synchronized(this) {
                if(_notificationHistoryDao == null) {
                    _notificationHistoryDao = new NotificationHistoryDao_Impl(this);
                }
                return _notificationHistoryDao;
            }
        }
    }

    @Override
    public NotificationPathInfoDao pathInfoDao() {
        // Same double-checked pattern as historyDao.
        if (_notificationPathInfoDao != null) {
            return _notificationPathInfoDao;
        } else {
            synchronized(this) {
                if(_notificationPathInfoDao == null) {
                    _notificationPathInfoDao = new NotificationPathInfoDao_Impl(this);
                }
                return _notificationPathInfoDao;
            }
        }
    }
}
