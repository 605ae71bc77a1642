/*
 * Sets up the SQLite database behind the power cache, which has one table, power_cache, keyed by
 * pkg with type and last_update_time columns. createOpenHelper hands the configured factory a
 * RoomOpenHelper delegate for schema version 1. That delegate creates or drops the table and
 * checks the table's layout against the expected one. It also passes create and open events to any
 * registered callbacks, and on open it stores the database and starts the invalidation tracker
 * that watches power_cache. powerCacheDao builds one DAO per database object on first use, and
 * clearAllTables empties the table inside a transaction.
 */
package com.batterysave.cloud.db.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import taltetra.PowerCacheDao;
import taltetra.PowerCacheDaoImpl;

/**
 * Room's implementation of PowerDataBase, written the way Room generates it.
 */
public class PowerDataBase_Impl extends PowerDataBase {
    /**
     * Written into room_master_table when the tables are created and passed to RoomOpenHelper,
     * which compares it with the stored value when the database opens, so a schema that doesn't
     * match this code is caught.
     */
    private static final String IDENTITY_HASH = "5b1e0c3c8f3e4a7c9d2f6a1b0e4d7c21";

    /**
     * volatile so that the unlocked null check in powerCacheDao sees a DAO that is fully built by
     * whichever thread created it.
     */
    private volatile PowerCacheDao _powerCacheDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `power_cache` (`pkg` TEXT NOT NULL, `type` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, PRIMARY KEY(`pkg`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row, so creating the tables again overwrites
                // the stored hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + IDENTITY_HASH + "\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `power_cache`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callback was registered, so the loop is skipped.
                if (PowerDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PowerDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) PowerDataBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the tracker starts and before the callbacks run,
                // so both work on the database that has just opened.
                PowerDataBase_Impl.this.mDatabase = _db;
                PowerDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (PowerDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PowerDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) PowerDataBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Expected layout: pkg has primary-key position 1 and the other two have 0 because
                // they are not in the key; the true flag marks every column NOT NULL.
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(3);
                _columns.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 1));
                _columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columns.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0));
                final TableInfo _info = new TableInfo("power_cache", _columns,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existing = TableInfo.read(_db, "power_cache");
                // Any difference, for example a missing column or a type other than INTEGER for
                // type, stops the open and puts both layouts in the message.
                if (!_info.equals(_existing)) {
                    throw new IllegalStateException("Migration didn't properly handle power_cache(taltetra.PowerCache).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
            }
        }, IDENTITY_HASH);
        // The real SQLite helper comes from the configured factory and is given this database's
        // name and the RoomOpenHelper above as its callback.
        final SupportSQLiteOpenHelper.Configuration _sqlBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqlBuilder);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "power_cache");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // endTransaction in the finally block rolls the DELETE back if it throws, because
            // setTransactionSuccessful is then never reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `power_cache`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public PowerCacheDao powerCacheDao() {
        if (_powerCacheDao != null) {
            return _powerCacheDao;
        } else {
            // Double-checked: a second thread that was waiting on the lock finds the DAO already
            // built and returns it, so only one PowerCacheDaoImpl is created.
            synchronized (this) {
                if (_powerCacheDao == null) {
                    _powerCacheDao = new PowerCacheDaoImpl(this);
                }
                return _powerCacheDao;
            }
        }
    }
}
