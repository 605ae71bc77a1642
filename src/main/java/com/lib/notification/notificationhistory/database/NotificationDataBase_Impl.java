/*
 * Provides the concrete Room database for NotificationDataBase. createOpenHelper builds an open
 * helper whose delegate creates, drops, validates and opens the notification_history and
 * notification_pathinfo tables at schema version 1. On open, the delegate stores the database and
 * starts the invalidation tracker, which createInvalidationTracker sets to watch those two tables,
 * and only then forwards to any registered callbacks. clearAllTables empties both tables in one
 * transaction. historyDao and pathInfoDao build their DAO on the first call and return that same
 * instance afterwards, and every DAO shares this database object.
 */
package com.lib.notification.notificationhistory.database;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class NotificationDataBase_Impl extends NotificationDataBase {
    /**
     * Cached DAO, null until historyDao first runs. It is volatile so that a thread seeing a
     * non-null value outside the lock also sees the fully built object.
     */
    private volatile NotificationHistoryDao _notificationHistoryDao;

    /**
     * Same lazy cache as above, filled by pathInfoDao.
     */
    private volatile NotificationPathInfoDao _notificationPathInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version. The hash string passed after the
        // delegate must stay identical to the one written into room_master_table below. Any table
        // change has to update the DDL, the checks in validateMigration and both hash strings together.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate( 1) {
            // Creates both tables and records the schema hash.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // uniqueKey is the primary key, so the DAO's INSERT OR REPLACE overwrites an
                // existing row with the same uniqueKey instead of adding a second one. The four
                // NOT NULL columns reject null values.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_history` (`notifyId` INTEGER NOT NULL, `packageName` TEXT NOT NULL, `postTime` INTEGER NOT NULL, `uniqueKey` TEXT NOT NULL, `title` TEXT, `content` TEXT, `subtitle` TEXT, `iconPath` TEXT, `sender` TEXT, PRIMARY KEY(`uniqueKey`))");
                // notiHashKey is the primary key of the icon-path table, and notiIconPath may be
                // null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_pathinfo` (`notiHashKey` TEXT NOT NULL, `notiIconPath` TEXT, PRIMARY KEY(`notiHashKey`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id combined with INSERT OR REPLACE keeps exactly one hash row in
                // room_master_table, and Room reads it back on later opens to compare with the
                // hash given to RoomOpenHelper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"66ddf9cb400b3dd49807bb607dec7913\")");
            }

            // Drops both tables.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drop order does not matter here, because the tables have no foreign keys, as the
                // empty ForeignKey sets in validateMigration record.
                _db.execSQL("DROP TABLE IF EXISTS `notification_history`");
                _db.execSQL("DROP TABLE IF EXISTS `notification_pathinfo`");
            }

            // Passes the database to the registered callbacks.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks may be null, and in that case no callback runs.
                if (NotificationDataBase_Impl.this.mCallbacks != null) {
                    // The list size is read once and the callbacks run in list order.
                    for (int _i = 0, _size = NotificationDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) NotificationDataBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            // Stores the database, then passes it to the registered callbacks.
            @Override
            protected void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the tracker set up before the callbacks run, so a
                // callback's onOpen already sees a usable database and tracker.
                NotificationDataBase_Impl.this.mDatabase = _db;
                NotificationDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (NotificationDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = NotificationDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) NotificationDataBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            // Checks that both tables match the expected schema.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // These entries mirror the CREATE TABLE in createAllTables. The true flags line up with the NOT
                // NULL columns, and the 1 marks uniqueKey, the primary key. An edit to the DDL
                // that is not repeated here makes the check below throw.
                final HashMap<String, TableInfo.Column> _columnsNotificationHistory = new HashMap<String, TableInfo.Column>( 9);
                _columnsNotificationHistory.put("notifyId", new TableInfo.Column("notifyId", "INTEGER", true, 0));
                _columnsNotificationHistory.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0));
                _columnsNotificationHistory.put("postTime", new TableInfo.Column("postTime", "INTEGER", true, 0));
                _columnsNotificationHistory.put("uniqueKey", new TableInfo.Column("uniqueKey", "TEXT", true, 1));
                _columnsNotificationHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsNotificationHistory.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsNotificationHistory.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0));
                _columnsNotificationHistory.put("iconPath", new TableInfo.Column("iconPath", "TEXT", false, 0));
                _columnsNotificationHistory.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotificationHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotificationHistory = new TableInfo("notification_history", _columnsNotificationHistory, _foreignKeysNotificationHistory, _indicesNotificationHistory);
                // TableInfo.read builds the same kind of description from the schema actually
                // stored in the open database, and equals compares the two.
                final TableInfo _existingNotificationHistory = TableInfo.read(_db, "notification_history");
                // Any mismatch aborts the open with an exception that prints both the expected
                // schema and the one found.
                if (! _infoNotificationHistory.equals(_existingNotificationHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle notification_history(com.lib.notification.notificationhistory.database.NotificationHistory).\n"
                            + " Expected:\n" + _infoNotificationHistory + "\n"
                            + " Found:\n" + _existingNotificationHistory);
                }
                // Same check for the icon-path table: notiHashKey is the NOT NULL primary key
                // (true, position 1) and notiIconPath is nullable.
                final HashMap<String, TableInfo.Column> _columnsNotificationPathinfo = new HashMap<String, TableInfo.Column>( 2);
                _columnsNotificationPathinfo.put("notiHashKey", new TableInfo.Column("notiHashKey", "TEXT", true, 1));
                _columnsNotificationPathinfo.put("notiIconPath", new TableInfo.Column("notiIconPath", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationPathinfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotificationPathinfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotificationPathinfo = new TableInfo("notification_pathinfo", _columnsNotificationPathinfo, _foreignKeysNotificationPathinfo, _indicesNotificationPathinfo);
                final TableInfo _existingNotificationPathinfo = TableInfo.read(_db, "notification_pathinfo");
                if (! _infoNotificationPathinfo.equals(_existingNotificationPathinfo)) {
                    throw new IllegalStateException("Migration didn't properly handle notification_pathinfo(com.lib.notification.notificationhistory.database.NotificationPathInfo).\n"
                            + " Expected:\n" + _infoNotificationPathinfo + "\n"
                            + " Found:\n" + _existingNotificationPathinfo);
                }
            }
        }, "66ddf9cb400b3dd49807bb607dec7913");
        // The file name comes from configuration.name, and the callback is the RoomOpenHelper
        // above, so create, open and validation all pass through the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqlBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory carried in the configuration picks the concrete helper. This method only
        // returns it, and the database opens later, when the helper is first asked for it.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqlBuilder);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches exactly these two table names, which must match the DDL names for
        // change notifications to reach observers.
        return new InvalidationTracker(this, "notification_history","notification_pathinfo");
    }

    @Override
    public void clearAllTables() {
        // Room's check rejects a call made on the main thread before any work begins.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction. If the second one throws,
            // setTransactionSuccessful is skipped and endTransaction in finally rolls back the
            // first as well.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `notification_history`");
            _db.execSQL("DELETE FROM `notification_pathinfo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public NotificationHistoryDao historyDao() {
        // Double-checked locking: the unlocked read serves every call after the first, and the
        // second check inside the lock stops two threads that both saw null from building two
        // DAOs.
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
        // Same double-checked pattern, also locking on this, so the two getters wait on each other
        // while either DAO is first being created.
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
