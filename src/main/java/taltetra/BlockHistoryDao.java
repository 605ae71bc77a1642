/*
 * Insert contract for block history rows; varargs allows batch writes.
 */
package taltetra;

import com.torteren.block.db.entity.BlockHistory;

public interface BlockHistoryDao {

    void insert(BlockHistory... blockHistories);
}
