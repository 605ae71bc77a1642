package taltetra;

import android.arch.persistence.room.b;
import android.arch.persistence.room.c;
import android.arch.persistence.room.f;
import android.arch.persistence.room.j;

import com.torteren.block.db.entity.RemindNum;

/**
 * Rows of remind_num are identified by num alone, as the delete and update WHERE clauses show.
 */
public class RemindNumDaoImpl implements RemindNumDao {
    private final f db;
    private final c insertAdapter;
    private final b deleteAdapter;
    private final b updateAdapter;
    private final j clearAdapter;

    public RemindNumDaoImpl(f database) {
        this.db = database;
        // Binding order is times, num, last_update_time, matching the column list in the INSERT
        // text.
        insertAdapter = new c<RemindNum>(database) {
            @Override
            public void a(SqlStatement statement, RemindNum entity) {
                statement.bindLong(1, entity.times);
                if (entity.num == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.num);
                }
                statement.bindLong(3, entity.updateTime);
            }

            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `remind_num`(`times`,`num`,`last_update_time`) VALUES (?,?,?)";
            }
        };
        deleteAdapter = new b<RemindNum>(database) {
            @Override
            public void a(SqlStatement statement, RemindNum entity) {
                if (entity.num == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.num);
                }
            }

            @Override
            public String a() {
                return "DELETE FROM `remind_num` WHERE `num` = ?";
            }
        };
        updateAdapter = new b<RemindNum>(database) {
            @Override
            public void a(SqlStatement statement, RemindNum entity) {
                statement.bindLong(1, entity.times);
                if (entity.num == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.num);
                }
                statement.bindLong(3, entity.updateTime);
                // Position 4 repeats num for the WHERE clause, so the update targets the row
                // carrying the entity's own num.
                if (entity.num == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.num);
                }
            }

            @Override
            public String a() {
                return "UPDATE OR ABORT `remind_num` SET `times` = ?,`num` = ?,`last_update_time` = ? WHERE `num` = ?";
            }
        };
        // This statement takes no parameters, so nothing is bound before it runs.
        clearAdapter = new j(database) {
            @Override
            public String a() {
                return "DELETE FROM remind_num";
            }
        };
    }

    @Override
    public void clear() {
        // The statement is obtained before the surrounding db calls and passed back through
        // clearAdapter.a in finally, after db.g(), so it is returned even when the delete throws.
        SqlStatement clear = clearAdapter.c();
        db.f();
        try {
            clear.executeUpdateDelete();
            db.h();
        } finally {
            db.g();
            clearAdapter.a(clear);
        }
    }
}
