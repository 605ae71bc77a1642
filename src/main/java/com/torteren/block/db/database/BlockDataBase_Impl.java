/*
 * Implements the abstract database on top of Room. createOpenHelper builds a RoomOpenHelper whose
 * delegate creates and drops the six tables, passes create and open events to registered
 * callbacks, and checks after a migration that each table matches the expected schema. The helper
 * is wrapped in a configuration and handed to the configured factory, so all SQLite access goes
 * through whatever helper that factory returns. clearAllTables empties every table in one
 * transaction. Each DAO getter builds its DAO lazily, passing this database, and then reuses it.
 */
package com.torteren.block.db.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import taltetra.BlockHistoryDao;
import taltetra.BlockHistoryDaoImpl;
import taltetra.BlockNumDao;
import taltetra.BlockNumDaoImpl;
import taltetra.DefaultTagDao;
import taltetra.DefaultTagDaoImpl;
import taltetra.PhoneCacheItemDao;
import taltetra.PhoneCacheItemDaoImpl;
import taltetra.PhoneMarkDao;
import taltetra.PhoneMarkDaoImpl;
import taltetra.RemindNumDao;
import taltetra.RemindNumDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema version 2, six tables. Table names appear in the create SQL, the drop SQL, the checks in
 * validateMigration and the invalidation tracker, so a rename must touch all four.
 */
public class BlockDataBase_Impl extends BlockDataBase {
  /**
   * Each of the six DAO fields starts null and is set at most once, by its getter, under
   * synchronized(this); volatile lets the unlocked first read in the getter see a fully built DAO.
   */
  private volatile BlockHistoryDao _blockHistoryDao;

  private volatile BlockNumDao _blockNumDao;

  private volatile PhoneCacheItemDao _phoneCacheItemDao;

  private volatile PhoneMarkDao _phoneMarkDao;

  private volatile DefaultTagDao _defaultTagDao;

  private volatile RemindNumDao _remindNumDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version given to the delegate. The trailing literal must equal the
    // identity hash written into room_master_table in createAllTables, so change both together.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // The column names, types, NOT NULL flags and key order written here are the ones
      // validateMigration expects, so an edit to any CREATE statement needs the matching TableInfo
      // edit below.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key (country, num) allows the same number once per country: the same
        // number under two countries gives two rows, while inserting the same pair again hits the
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `block_history` (`country` TEXT NOT NULL, `num` TEXT NOT NULL, `block_time` INTEGER NOT NULL, `block_type` INTEGER NOT NULL, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`country`, `num`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `block_num` (`country` TEXT NOT NULL, `num` TEXT NOT NULL, `source` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`country`, `num`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phone_cache_item` (`country` TEXT NOT NULL, `num` TEXT NOT NULL, `mark_text` TEXT, `type` TEXT, `version` INTEGER NOT NULL, `carrier` TEXT, `region` TEXT, `language` TEXT, `count` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, `danger_level` INTEGER NOT NULL, `source` INTEGER NOT NULL, `img` TEXT, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`country`, `num`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phone_mark_num` (`country` TEXT NOT NULL, `num` TEXT NOT NULL, `mark_text` TEXT, `language` TEXT, `type` TEXT, `version` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, `retry` INTEGER NOT NULL, `danger_level` INTEGER NOT NULL, `img` TEXT, `last_retry_time` INTEGER NOT NULL, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`country`, `num`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `default_tag` (`_id` TEXT NOT NULL, `desc` TEXT NOT NULL, `level` INTEGER NOT NULL, `img_selected` TEXT, `img_normal` TEXT, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, `selectImgId` INTEGER NOT NULL, `unselectImgId` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Unlike the other number tables, remind_num has no country column and is keyed on num
        // alone, so one row covers a number across all countries.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `remind_num` (`times` INTEGER NOT NULL, `num` TEXT NOT NULL, `last_update_time` INTEGER NOT NULL, PRIMARY KEY(`num`))");
        // room_master_table is left out of validateMigration and of the invalidation tracker; it
        // only holds the identity hash that Room reads back when the database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row however often
        // createAllTables runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4727e107c7ab6557e6da8bcd812de709\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table declares foreign keys, so drop order does not matter. room_master_table is left
        // in place; createAllTables recreates it with IF NOT EXISTS and overwrites its one row.
        _db.execSQL("DROP TABLE IF EXISTS `block_history`");
        // From here on, each DROP uses IF EXISTS, so a database missing some of the tables still
        // drops cleanly.
        _db.execSQL("DROP TABLE IF EXISTS `block_num`");
        _db.execSQL("DROP TABLE IF EXISTS `phone_cache_item`");
        _db.execSQL("DROP TABLE IF EXISTS `phone_mark_num`");
        _db.execSQL("DROP TABLE IF EXISTS `default_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `remind_num`");
      }

      // Runs only after a fresh database has been created. mCallbacks is null when no callbacks
      // were registered, hence the check. Callbacks run in the order they were added.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (BlockDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BlockDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            BlockDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The order matters: the connection is stored first, then the invalidation tracker prepares
      // it, and only then do the callbacks' onOpen methods run, so any query they make runs on a
      // database that is already tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        BlockDataBase_Impl.this.mDatabase = _db;
        BlockDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (BlockDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BlockDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            BlockDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // For each table, builds the expected TableInfo, reads the real one with TableInfo.read and
      // compares them. The first mismatch throws and stops the check, so later tables are not
      // examined. For example, if a migration left block_time nullable, the column read back has
      // notNull false, equals fails, and the message names block_history with both descriptions.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Sized to the seven columns of block_history.
        final HashMap<String, TableInfo.Column> _columnsBlockHistory = new HashMap<String, TableInfo.Column>(7);
        // The boolean is notNull. The last argument is the column's place in the primary key:
        // country 1 and num 2 follow PRIMARY KEY(`country`, `num`), and 0 marks a column outside
        // the key.
        _columnsBlockHistory.put("country", new TableInfo.Column("country", "TEXT", true, 1));
        _columnsBlockHistory.put("num", new TableInfo.Column("num", "TEXT", true, 2));
        _columnsBlockHistory.put("block_time", new TableInfo.Column("block_time", "INTEGER", true, 0));
        _columnsBlockHistory.put("block_type", new TableInfo.Column("block_type", "INTEGER", true, 0));
        _columnsBlockHistory.put("temp1", new TableInfo.Column("temp1", "TEXT", false, 0));
        _columnsBlockHistory.put("temp2", new TableInfo.Column("temp2", "TEXT", false, 0));
        _columnsBlockHistory.put("temp3", new TableInfo.Column("temp3", "TEXT", false, 0));
        // Empty foreign-key and index sets match the CREATE statement, which declares neither.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlockHistory = new TableInfo("block_history", _columnsBlockHistory, _foreignKeysBlockHistory, _indicesBlockHistory);
        // Reads the table as it exists after the migrations ran, not as createAllTables would make
        // it.
        final TableInfo _existingBlockHistory = TableInfo.read(_db, "block_history");
        // A mismatch aborts opening the database with IllegalStateException; nothing is repaired
        // here.
        if (! _infoBlockHistory.equals(_existingBlockHistory)) {
          throw new IllegalStateException("Migration didn't properly handle block_history(com.torteren.block.db.entity.BlockHistory).\n"
                  + " Expected:\n" + _infoBlockHistory + "\n"
                  + " Found:\n" + _existingBlockHistory);
        }
        // Same check for block_num: same key layout as block_history, with source and
        // last_update_time as its required integers.
        final HashMap<String, TableInfo.Column> _columnsBlockNum = new HashMap<String, TableInfo.Column>(7);
        _columnsBlockNum.put("country", new TableInfo.Column("country", "TEXT", true, 1));
        _columnsBlockNum.put("num", new TableInfo.Column("num", "TEXT", true, 2));
        _columnsBlockNum.put("source", new TableInfo.Column("source", "INTEGER", true, 0));
        _columnsBlockNum.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0));
        _columnsBlockNum.put("temp1", new TableInfo.Column("temp1", "TEXT", false, 0));
        _columnsBlockNum.put("temp2", new TableInfo.Column("temp2", "TEXT", false, 0));
        _columnsBlockNum.put("temp3", new TableInfo.Column("temp3", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockNum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockNum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlockNum = new TableInfo("block_num", _columnsBlockNum, _foreignKeysBlockNum, _indicesBlockNum);
        final TableInfo _existingBlockNum = TableInfo.read(_db, "block_num");
        if (! _infoBlockNum.equals(_existingBlockNum)) {
          throw new IllegalStateException("Migration didn't properly handle block_num(com.torteren.block.db.entity.BlockNum).\n"
                  + " Expected:\n" + _infoBlockNum + "\n"
                  + " Found:\n" + _existingBlockNum);
        }
        // Sixteen columns. Of the text columns, only the key columns country and num are required,
        // while the integer columns version, count, last_update_time, danger_level and source are
        // all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPhoneCacheItem = new HashMap<String, TableInfo.Column>(16);
        _columnsPhoneCacheItem.put("country", new TableInfo.Column("country", "TEXT", true, 1));
        _columnsPhoneCacheItem.put("num", new TableInfo.Column("num", "TEXT", true, 2));
        _columnsPhoneCacheItem.put("mark_text", new TableInfo.Column("mark_text", "TEXT", false, 0));
        _columnsPhoneCacheItem.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPhoneCacheItem.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsPhoneCacheItem.put("carrier", new TableInfo.Column("carrier", "TEXT", false, 0));
        _columnsPhoneCacheItem.put("region", new TableInfo.Column("region", "TEXT", false, 0));
        _columnsPhoneCacheItem.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsPhoneCacheItem.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsPhoneCacheItem.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0));
        _columnsPhoneCacheItem.put("danger_level", new TableInfo.Column("danger_level", "INTEGER", true, 0));
        _columnsPhoneCacheItem.put("source", new TableInfo.Column("source", "INTEGER", true, 0));
        _columnsPhoneCacheItem.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        _columnsPhoneCacheItem.put("temp1", new TableInfo.Column("temp1", "TEXT", false, 0));
        _columnsPhoneCacheItem.put("temp2", new TableInfo.Column("temp2", "TEXT", false, 0));
        _columnsPhoneCacheItem.put("temp3", new TableInfo.Column("temp3", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoneCacheItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhoneCacheItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhoneCacheItem = new TableInfo("phone_cache_item", _columnsPhoneCacheItem, _foreignKeysPhoneCacheItem, _indicesPhoneCacheItem);
        final TableInfo _existingPhoneCacheItem = TableInfo.read(_db, "phone_cache_item");
        if (! _infoPhoneCacheItem.equals(_existingPhoneCacheItem)) {
          throw new IllegalStateException("Migration didn't properly handle phone_cache_item(com.torteren.block.db.entity.PhoneCacheItem).\n"
                  + " Expected:\n" + _infoPhoneCacheItem + "\n"
                  + " Found:\n" + _existingPhoneCacheItem);
        }
        // Fourteen columns. retry and last_retry_time are required integers here, beside version,
        // last_update_time and danger_level.
        final HashMap<String, TableInfo.Column> _columnsPhoneMarkNum = new HashMap<String, TableInfo.Column>(14);
        _columnsPhoneMarkNum.put("country", new TableInfo.Column("country", "TEXT", true, 1));
        _columnsPhoneMarkNum.put("num", new TableInfo.Column("num", "TEXT", true, 2));
        _columnsPhoneMarkNum.put("mark_text", new TableInfo.Column("mark_text", "TEXT", false, 0));
        _columnsPhoneMarkNum.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsPhoneMarkNum.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPhoneMarkNum.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsPhoneMarkNum.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0));
        _columnsPhoneMarkNum.put("retry", new TableInfo.Column("retry", "INTEGER", true, 0));
        _columnsPhoneMarkNum.put("danger_level", new TableInfo.Column("danger_level", "INTEGER", true, 0));
        _columnsPhoneMarkNum.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        _columnsPhoneMarkNum.put("last_retry_time", new TableInfo.Column("last_retry_time", "INTEGER", true, 0));
        _columnsPhoneMarkNum.put("temp1", new TableInfo.Column("temp1", "TEXT", false, 0));
        _columnsPhoneMarkNum.put("temp2", new TableInfo.Column("temp2", "TEXT", false, 0));
        _columnsPhoneMarkNum.put("temp3", new TableInfo.Column("temp3", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoneMarkNum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhoneMarkNum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhoneMarkNum = new TableInfo("phone_mark_num", _columnsPhoneMarkNum, _foreignKeysPhoneMarkNum, _indicesPhoneMarkNum);
        final TableInfo _existingPhoneMarkNum = TableInfo.read(_db, "phone_mark_num");
        if (! _infoPhoneMarkNum.equals(_existingPhoneMarkNum)) {
          throw new IllegalStateException("Migration didn't properly handle phone_mark_num(com.torteren.block.db.entity.PhoneMark).\n"
                  + " Expected:\n" + _infoPhoneMarkNum + "\n"
                  + " Found:\n" + _existingPhoneMarkNum);
        }
        // default_tag has a single-column key, so _id gets position 1 and no other column is in
        // the key. desc is a required TEXT column, unlike the optional image and temp columns.
        final HashMap<String, TableInfo.Column> _columnsDefaultTag = new HashMap<String, TableInfo.Column>(10);
        _columnsDefaultTag.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsDefaultTag.put("desc", new TableInfo.Column("desc", "TEXT", true, 0));
        _columnsDefaultTag.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsDefaultTag.put("img_selected", new TableInfo.Column("img_selected", "TEXT", false, 0));
        _columnsDefaultTag.put("img_normal", new TableInfo.Column("img_normal", "TEXT", false, 0));
        _columnsDefaultTag.put("temp1", new TableInfo.Column("temp1", "TEXT", false, 0));
        _columnsDefaultTag.put("temp2", new TableInfo.Column("temp2", "TEXT", false, 0));
        _columnsDefaultTag.put("temp3", new TableInfo.Column("temp3", "TEXT", false, 0));
        _columnsDefaultTag.put("selectImgId", new TableInfo.Column("selectImgId", "INTEGER", true, 0));
        _columnsDefaultTag.put("unselectImgId", new TableInfo.Column("unselectImgId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDefaultTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDefaultTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDefaultTag = new TableInfo("default_tag", _columnsDefaultTag, _foreignKeysDefaultTag, _indicesDefaultTag);
        final TableInfo _existingDefaultTag = TableInfo.read(_db, "default_tag");
        if (! _infoDefaultTag.equals(_existingDefaultTag)) {
          throw new IllegalStateException("Migration didn't properly handle default_tag(com.torteren.block.db.entity.DefaultTag).\n"
                  + " Expected:\n" + _infoDefaultTag + "\n"
                  + " Found:\n" + _existingDefaultTag);
        }
        // times comes first in the map and the CREATE statement but is not in the key; num alone
        // has key position 1.
        final HashMap<String, TableInfo.Column> _columnsRemindNum = new HashMap<String, TableInfo.Column>(3);
        _columnsRemindNum.put("times", new TableInfo.Column("times", "INTEGER", true, 0));
        _columnsRemindNum.put("num", new TableInfo.Column("num", "TEXT", true, 1));
        _columnsRemindNum.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemindNum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemindNum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemindNum = new TableInfo("remind_num", _columnsRemindNum, _foreignKeysRemindNum, _indicesRemindNum);
        final TableInfo _existingRemindNum = TableInfo.read(_db, "remind_num");
        if (! _infoRemindNum.equals(_existingRemindNum)) {
          throw new IllegalStateException("Migration didn't properly handle remind_num(com.torteren.block.db.entity.RemindNum).\n"
                  + " Expected:\n" + _infoRemindNum + "\n"
                  + " Found:\n" + _existingRemindNum);
        }
      }
    }, "4727e107c7ab6557e6da8bcd812de709");
    // The open helper is set as the SQLite callback, so create, upgrade and open events reach the
    // delegate above. configuration.name is the database name taken from the builder.
    final SupportSQLiteOpenHelper.Configuration _sqlDatabaseBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The factory in the configuration decides which SupportSQLiteOpenHelper is built.
    return configuration.sqliteOpenHelperFactory.create(_sqlDatabaseBuilder);
  }

  /**
   * Empties the rows but keeps every table, its schema and room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through RoomDatabase instead of _db lets the invalidation tracker see the deletes
      // when the transaction ends. If any DELETE throws, setTransactionSuccessful is skipped and
      // every delete is rolled back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `block_history`");
      _db.execSQL("DELETE FROM `block_num`");
      _db.execSQL("DELETE FROM `phone_cache_item`");
      _db.execSQL("DELETE FROM `phone_mark_num`");
      _db.execSQL("DELETE FROM `default_tag`");
      _db.execSQL("DELETE FROM `remind_num`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failure. A FULL checkpoint copies the write-ahead log back into the main
      // database file, and the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. When clearAllTables runs inside an outer
      // transaction, endTransaction above only closes the inner level, inTransaction stays true
      // and VACUUM is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the pages freed by the deletes are given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the six data tables. Observers of a table missing from this list would not be told
    // when it changes.
    return new InvalidationTracker(this, "block_history","block_num","phone_cache_item","phone_mark_num","default_tag","remind_num");
  }

  /**
   * The first call creates one BlockHistoryDaoImpl bound to this database, and every later call
   * returns that same instance.
   */
  @Override
  public BlockHistoryDao blockHistoryDao() {
    if (_blockHistoryDao != null) {
      return _blockHistoryDao;
    } else {
      synchronized(this) {
        // Checked again under the lock: two threads can both see null above, and the one that
        // enters second must reuse the first one's DAO instead of creating another.
        if(_blockHistoryDao == null) {
          _blockHistoryDao = new BlockHistoryDaoImpl(this);
        }
        return _blockHistoryDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as blockHistoryDao, giving one BlockNumDaoImpl per database.
   */
  @Override
  public BlockNumDao blockNumDao() {
    if (_blockNumDao != null) {
      return _blockNumDao;
    } else {
      synchronized(this) {
        if(_blockNumDao == null) {
          _blockNumDao = new BlockNumDaoImpl(this);
        }
        return _blockNumDao;
      }
    }
  }

  /**
   * Same pattern: one PhoneCacheItemDaoImpl per database, created on first call.
   */
  @Override
  public PhoneCacheItemDao phoneCacheItemDao() {
    if (_phoneCacheItemDao != null) {
      return _phoneCacheItemDao;
    } else {
      synchronized(this) {
        if(_phoneCacheItemDao == null) {
          _phoneCacheItemDao = new PhoneCacheItemDaoImpl(this);
        }
        return _phoneCacheItemDao;
      }
    }
  }

  /**
   * The getter is named phoneMarkNumDao but stores its result in _phoneMarkDao; it follows the
   * same create-once pattern with PhoneMarkDaoImpl.
   */
  @Override
  public PhoneMarkDao phoneMarkNumDao() {
    if (_phoneMarkDao != null) {
      return _phoneMarkDao;
    } else {
      synchronized(this) {
        if(_phoneMarkDao == null) {
          _phoneMarkDao = new PhoneMarkDaoImpl(this);
        }
        return _phoneMarkDao;
      }
    }
  }

  /**
   * Same create-once pattern for DefaultTagDaoImpl.
   */
  @Override
  public DefaultTagDao defaultTagDao() {
    if (_defaultTagDao != null) {
      return _defaultTagDao;
    } else {
      synchronized(this) {
        if(_defaultTagDao == null) {
          _defaultTagDao = new DefaultTagDaoImpl(this);
        }
        return _defaultTagDao;
      }
    }
  }

  /**
   * Same create-once pattern for RemindNumDaoImpl; all six getters lock on this, so creating one
   * DAO briefly blocks callers of the others.
   */
  @Override
  public RemindNumDao remindNumDao() {
    if (_remindNumDao != null) {
      return _remindNumDao;
    } else {
      synchronized(this) {
        if(_remindNumDao == null) {
          _remindNumDao = new RemindNumDaoImpl(this);
        }
        return _remindNumDao;
      }
    }
  }
}
