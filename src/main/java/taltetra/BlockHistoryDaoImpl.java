/*
 * Room DAO that writes block history rows into the block_history table through prepared
 * statements. The constructor builds two statement adapters over the shared RoomDatabase: one
 * inserts with INSERT OR REPLACE and one deletes by country and num. insert runs the whole batch
 * inside one transaction on that database.
 */
package taltetra;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.torteren.block.db.entity.BlockHistory;

public class BlockHistoryDaoImpl implements BlockHistoryDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfBlockHistory;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBlockHistory;

    public BlockHistoryDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // Each bind position follows the column order in the INSERT. countryCode goes to country
        // and num to num. blockTime and blockType go to block_time and block_type, and carrier,
        // region and language go to temp1, temp2 and temp3. Null strings are bound as SQL NULL
        // because bindString takes a non-null value.
        this.__insertionAdapterOfBlockHistory = new EntityInsertionAdapter<BlockHistory>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that collides with an existing unique key replaces it
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `block_history`(`country`,`num`,`block_time`,`block_type`,`temp1`,`temp2`,`temp3`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final BlockHistory value) {
                if (value.countryCode == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.countryCode);
                }
                if (value.num == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.num);
                }
                stmt.bindLong(3, value.blockTime);
                stmt.bindLong(4, value.blockType);
                if (value.carrier == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.carrier);
                }
                if (value.region == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.region);
                }
                if (value.language == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.language);
                }
            }
        };
        // The key is the pair country and num, bound at positions 1 and 2 with the same null
        // handling as the insert.
        this.__deletionAdapterOfBlockHistory = new EntityDeletionOrUpdateAdapter<BlockHistory>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `block_history` WHERE `country` = ? AND `num` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final BlockHistory value) {
                if (value.countryCode == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.countryCode);
                }
                if (value.num == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.num);
                }
            }
        };
    }

    @Override
    public void insert(final BlockHistory... blockHistories) {
        // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back the
        // whole batch, so either every row lands or none does. An empty call commits an empty
        // transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfBlockHistory.insert((Object[]) blockHistories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

}
