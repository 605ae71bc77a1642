/*
 * Implements PhoneMarkDao over Room for the phone_mark_num table, using hand-written statement
 * adapters and cursor reads. The constructor builds one adapter each for insert, delete and
 * update, and the matching methods run their adapter inside a database transaction. getAll,
 * findByNum and getRetryPending run a RoomSQLiteQuery and copy each row's fourteen columns into a
 * new PhoneMark. Reads match columns by name and writes match them by position, so the bind order
 * in each adapter must follow the column list in its SQL.
 */
package taltetra;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.torteren.block.db.entity.PhoneMark;

import java.util.ArrayList;
import java.util.List;

public class PhoneMarkDaoImpl implements PhoneMarkDao {
    /**
     * Every adapter and query goes through this database, which the caller passes in and which is
     * never closed here.
     */
    private final RoomDatabase db;
    private final EntityInsertionAdapter insertAdapter;
    /**
     * The delete and update adapters share a type; they differ only in their bind method and SQL.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public PhoneMarkDaoImpl(RoomDatabase database) {
        this.db = database;
        // Each nullable string field is bound as SQL NULL when it is null, while the int and long
        // fields are bound as they are, so a default 0 is stored as 0, not NULL.
        insertAdapter = new EntityInsertionAdapter<PhoneMark>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PhoneMark entity) {
                // Parameter positions 1 to 14 follow the column list in createQuery below:
                // country, num, mark_text, language, type, version, last_update_time, retry,
                // danger_level, img, last_retry_time, temp1, temp2, temp3.
                if (entity.countryCode == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.countryCode);
                }
                if (entity.num == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.num);
                }
                if (entity.markText == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.markText);
                }
                if (entity.language == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.language);
                }
                if (entity.type == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.type);
                }
                // version, retryNums and dangerLevel are ints passed through bindLong, which
                // widens them without changing the value.
                statement.bindLong(6, entity.version);
                // The entity field udpateTime is written to last_update_time, the column that
                // orders rows in findByNum and getRetryPending.
                statement.bindLong(7, entity.udpateTime);
                statement.bindLong(8, entity.retryNums);
                statement.bindLong(9, entity.dangerLevel);
                if (entity.img == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.img);
                }
                statement.bindLong(11, entity.lastRetryTime);
                if (entity.temp1 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.temp1);
                }
                if (entity.temp2 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.temp2);
                }
                if (entity.temp3 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.temp3);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a row that breaks a uniqueness constraint of the table replace
                // the old row instead of failing the insert.
                return "INSERT OR REPLACE INTO `phone_mark_num`(`country`,`num`,`mark_text`,`language`,`type`,`version`,`last_update_time`,`retry`,`danger_level`,`img`,`last_retry_time`,`temp1`,`temp2`,`temp3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Deletes by the pair of country and num, bound at positions 1 and 2; under SQL equality a
        // null in either field matches no row, so nothing is deleted.
        deleteAdapter = new EntityDeletionOrUpdateAdapter<PhoneMark>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PhoneMark entity) {
                if (entity.countryCode == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.countryCode);
                }
                if (entity.num == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.num);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `phone_mark_num` WHERE `country` = ? AND `num` = ?";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<PhoneMark>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PhoneMark entity) {
                // Positions 1 to 14 set every column, then positions 15 and 16 bind the same
                // entity's country code and number again for the WHERE clause.
                if (entity.countryCode == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.countryCode);
                }
                if (entity.num == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.num);
                }
                if (entity.markText == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.markText);
                }
                if (entity.language == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.language);
                }
                if (entity.type == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.type);
                }
                // Positions 6 to 11 bind the numeric fields and img in the same order as the
                // insert adapter.
                statement.bindLong(6, entity.version);
                statement.bindLong(7, entity.udpateTime);
                statement.bindLong(8, entity.retryNums);
                statement.bindLong(9, entity.dangerLevel);
                if (entity.img == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.img);
                }
                statement.bindLong(11, entity.lastRetryTime);
                if (entity.temp1 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.temp1);
                }
                if (entity.temp2 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.temp2);
                }
                if (entity.temp3 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.temp3);
                }
                // Because the WHERE clause takes the entity's current values, changing countryCode
                // or num on an object and then calling update targets the row with the new key,
                // not the row it was read from.
                if (entity.countryCode == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.countryCode);
                }
                if (entity.num == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.num);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement with an exception, so
                // update never marks the transaction successful and endTransaction rolls it back.
                return "UPDATE OR ABORT `phone_mark_num` SET `country` = ?,`num` = ?,`mark_text` = ?,`language` = ?,`type` = ?,`version` = ?,`last_update_time` = ?,`retry` = ?,`danger_level` = ?,`img` = ?,`last_retry_time` = ?,`temp1` = ?,`temp2` = ?,`temp3` = ? WHERE `country` = ? AND `num` = ?";
            }
        };
    }

    @Override
    public void insert(PhoneMark... phoneMarks) {
        // setTransactionSuccessful is reached only if the adapter call did not throw, while endTransaction in finally runs
        // on every path; the same pattern is used by delete and update.
        db.beginTransaction();
        try {
            // The array elements are bound and executed one by one inside the single transaction,
            // so either all are written or, if one throws, none are; an empty array writes
            // nothing.
            insertAdapter.insert(phoneMarks);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(PhoneMark phoneMark) {
        db.beginTransaction();
        try {
            // handle binds the entity and runs the DELETE once; a row that does not exist raises
            // no error.
            deleteAdapter.handle(phoneMark);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(PhoneMark phoneMark) {
        db.beginTransaction();
        try {
            // Changes the rows whose country and num equal the entity's; if none match, nothing is
            // written and no error is raised.
            updateAdapter.handle(phoneMark);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<PhoneMark> getAll() {
        // The query takes zero bound arguments; the RoomSQLiteQuery comes from Room's shared pool
        // and must be released, which the finally block does.
        RoomSQLiteQuery rcv_phoneMarks = RoomSQLiteQuery.acquire("SELECT * FROM phone_mark_num", 0);
        Cursor query = db.query(rcv_phoneMarks);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
            // the table must keep all fourteen column names for any read here to work.
            int indexCountry = query.getColumnIndexOrThrow("country");
            int indexNum = query.getColumnIndexOrThrow("num");
            int indexMarkText = query.getColumnIndexOrThrow("mark_text");
            int indexLanguage = query.getColumnIndexOrThrow("language");
            int indexType = query.getColumnIndexOrThrow("type");
            int indexVersion = query.getColumnIndexOrThrow("version");
            int indexUpdateTime = query.getColumnIndexOrThrow("last_update_time");
            int indexRetry = query.getColumnIndexOrThrow("retry");
            int indexDangerLevel = query.getColumnIndexOrThrow("danger_level");
            int indexImg = query.getColumnIndexOrThrow("img");
            int indexLastRetryTime = query.getColumnIndexOrThrow("last_retry_time");
            int indexTemp1 = query.getColumnIndexOrThrow("temp1");
            int indexTemp2 = query.getColumnIndexOrThrow("temp2");
            int indexTemp3 = query.getColumnIndexOrThrow("temp3");
            // getCount only sizes the list; an empty table yields an empty list, never null.
            List<PhoneMark> result = new ArrayList<PhoneMark>(query.getCount());
            while (query.moveToNext()) {
                PhoneMark item;
                item = new PhoneMark();
                // Rows map back by column index, field by field, mirroring the order the adapters
                // bind in.
                item.countryCode = query.getString(indexCountry);
                item.num = query.getString(indexNum);
                item.markText = query.getString(indexMarkText);
                item.language = query.getString(indexLanguage);
                item.type = query.getString(indexType);
                item.version = query.getInt(indexVersion);
                // last_update_time is read into udpateTime, the same field the adapters write
                // from.
                item.udpateTime = query.getLong(indexUpdateTime);
                item.retryNums = query.getInt(indexRetry);
                item.dangerLevel = query.getInt(indexDangerLevel);
                item.img = query.getString(indexImg);
                item.lastRetryTime = query.getLong(indexLastRetryTime);
                item.temp1 = query.getString(indexTemp1);
                item.temp2 = query.getString(indexTemp2);
                item.temp3 = query.getString(indexTemp3);
                result.add(item);
            }
            // The list is returned from inside try, and finally still runs before the caller
            // receives it.
            return result;
        } finally {
            // The cursor is closed and rcv_phoneMarks.release() is called even when reading a row
            // throws.
            query.close();
            rcv_phoneMarks.release();
        }
    }

    @Override
    public PhoneMark findByNum(String number) {
        // LIKE treats % and _ in the number as wildcards and, in SQLite, compares ASCII letters
        // without regard to case; when several rows match, the one with the newest
        // last_update_time is returned.
        RoomSQLiteQuery rcv_phoneMarks = RoomSQLiteQuery.acquire("SELECT * FROM phone_mark_num where num LIKE ? order by last_update_time desc limit 1", 1);
        // A null number is bound as NULL, and num LIKE NULL is never true, so the method returns
        // null.
        if (number == null) {
            rcv_phoneMarks.bindNull(1);
        } else {
            rcv_phoneMarks.bindString(1, number);
        }
        // The query runs as a single SELECT outside any explicit transaction.
        Cursor query = db.query(rcv_phoneMarks);
        try {
            int indexCountry = query.getColumnIndexOrThrow("country");
            int indexNum = query.getColumnIndexOrThrow("num");
            int indexMarkText = query.getColumnIndexOrThrow("mark_text");
            int indexLanguage = query.getColumnIndexOrThrow("language");
            int indexType = query.getColumnIndexOrThrow("type");
            int indexVersion = query.getColumnIndexOrThrow("version");
            int indexUpdateTime = query.getColumnIndexOrThrow("last_update_time");
            int indexRetry = query.getColumnIndexOrThrow("retry");
            int indexDangerLevel = query.getColumnIndexOrThrow("danger_level");
            int indexImg = query.getColumnIndexOrThrow("img");
            int indexLastRetryTime = query.getColumnIndexOrThrow("last_retry_time");
            int indexTemp1 = query.getColumnIndexOrThrow("temp1");
            int indexTemp2 = query.getColumnIndexOrThrow("temp2");
            int indexTemp3 = query.getColumnIndexOrThrow("temp3");
            PhoneMark result;
            // moveToFirst is false for an empty result, which makes the method return null rather
            // than throw.
            if (query.moveToFirst()) {
                result = new PhoneMark();
                result.countryCode = query.getString(indexCountry);
                result.num = query.getString(indexNum);
                result.markText = query.getString(indexMarkText);
                result.language = query.getString(indexLanguage);
                result.type = query.getString(indexType);
                result.version = query.getInt(indexVersion);
                result.udpateTime = query.getLong(indexUpdateTime);
                result.retryNums = query.getInt(indexRetry);
                result.dangerLevel = query.getInt(indexDangerLevel);
                result.img = query.getString(indexImg);
                result.lastRetryTime = query.getLong(indexLastRetryTime);
                result.temp1 = query.getString(indexTemp1);
                result.temp2 = query.getString(indexTemp2);
                result.temp3 = query.getString(indexTemp3);
            } else {
                result = null;
            }
            return result;
        } finally {
            // The cleanup is the same as in getAll: the cursor is closed and the pooled query is
            // released on every path.
            query.close();
            rcv_phoneMarks.release();
        }
    }

    @Override
    public List<PhoneMark> getRetryPending() {
        // Only rows whose retry is above 0 are returned, newest first; rows with retry of 0 or
        // below are left out.
        RoomSQLiteQuery rcv_phoneMarks = RoomSQLiteQuery.acquire("SELECT * FROM phone_mark_num where retry>0 order by last_update_time desc", 0);
        Cursor query = db.query(rcv_phoneMarks);
        try {
            int indexCountry = query.getColumnIndexOrThrow("country");
            int indexNum = query.getColumnIndexOrThrow("num");
            int indexMarkText = query.getColumnIndexOrThrow("mark_text");
            int indexLanguage = query.getColumnIndexOrThrow("language");
            int indexType = query.getColumnIndexOrThrow("type");
            int indexVersion = query.getColumnIndexOrThrow("version");
            int indexUpdateTime = query.getColumnIndexOrThrow("last_update_time");
            int indexRetry = query.getColumnIndexOrThrow("retry");
            int indexDangerLevel = query.getColumnIndexOrThrow("danger_level");
            int indexImg = query.getColumnIndexOrThrow("img");
            int indexLastRetryTime = query.getColumnIndexOrThrow("last_retry_time");
            int indexTemp1 = query.getColumnIndexOrThrow("temp1");
            int indexTemp2 = query.getColumnIndexOrThrow("temp2");
            int indexTemp3 = query.getColumnIndexOrThrow("temp3");
            // As in getAll, a table with no pending rows yields an empty list.
            List<PhoneMark> result = new ArrayList<PhoneMark>(query.getCount());
            // Each pending row becomes its own PhoneMark, in the descending last_update_time order
            // the SQL returns.
            while (query.moveToNext()) {
                PhoneMark item;
                item = new PhoneMark();
                item.countryCode = query.getString(indexCountry);
                item.num = query.getString(indexNum);
                item.markText = query.getString(indexMarkText);
                item.language = query.getString(indexLanguage);
                item.type = query.getString(indexType);
                item.version = query.getInt(indexVersion);
                item.udpateTime = query.getLong(indexUpdateTime);
                item.retryNums = query.getInt(indexRetry);
                item.dangerLevel = query.getInt(indexDangerLevel);
                item.img = query.getString(indexImg);
                item.lastRetryTime = query.getLong(indexLastRetryTime);
                item.temp1 = query.getString(indexTemp1);
                item.temp2 = query.getString(indexTemp2);
                item.temp3 = query.getString(indexTemp3);
                result.add(item);
            }
            return result;
        } finally {
            query.close();
            rcv_phoneMarks.release();
        }
    }
}
