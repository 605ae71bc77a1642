/*
 * Implements RemindNumDao over Room for the remind_num table, whose columns are times, num and
 * last_update_time. The constructor prepares insert, delete and update adapters plus a shared
 * DELETE statement. clear runs that statement inside a transaction to remove every row.
 */
package taltetra;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.torteren.block.db.entity.RemindNum;

public class RemindNumDaoImpl implements RemindNumDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement clearAdapter;

    public RemindNumDaoImpl(RoomDatabase database) {
        this.db = database;
        insertAdapter = new EntityInsertionAdapter<RemindNum>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, RemindNum entity) {
                // Positions follow the column list of the INSERT: times, then num, then
                // last_update_time taken from updateTime.
                statement.bindLong(1, entity.times);
                if (entity.num == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.num);
                }
                statement.bindLong(3, entity.updateTime);
            }

            @Override
            public String createQuery() {
                // OR REPLACE lets an insert that conflicts with an existing row on a uniqueness
                // constraint overwrite that row.
                return "INSERT OR REPLACE INTO `remind_num`(`times`,`num`,`last_update_time`) VALUES (?,?,?)";
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<RemindNum>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, RemindNum entity) {
                // Rows are deleted by num alone; a null num matches nothing because num = NULL is
                // never true.
                if (entity.num == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.num);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `remind_num` WHERE `num` = ?";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<RemindNum>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, RemindNum entity) {
                statement.bindLong(1, entity.times);
                if (entity.num == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.num);
                }
                // Position 4 repeats num for the WHERE clause, so the row updated is the one whose
                // num equals the entity's current num.
                statement.bindLong(3, entity.updateTime);
                if (entity.num == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.num);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT turns a constraint conflict into an exception that stops the statement.
                return "UPDATE OR ABORT `remind_num` SET `times` = ?,`num` = ?,`last_update_time` = ? WHERE `num` = ?";
            }
        };
        // SharedSQLiteStatement compiles the SQL once and hands out the same statement whenever it
        // is free, so every acquire must be paired with a release.
        clearAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM remind_num";
            }
        };
    }

    @Override
    public void clear() {
        // The statement is obtained before the surrounding db calls and passed back through
        // clearAdapter.release in finally, after endTransaction, so it is returned even when the delete throws.
        SupportSQLiteStatement clear = clearAdapter.acquire();
        db.beginTransaction();
        try {
            // With no WHERE clause the delete removes all rows; an empty table raises no error.
            clear.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            clearAdapter.release(clear);
        }
    }
}
