/*
 * Inserts one block-history entry through the shared database's DAO and ignores null input.
 */
package taltetra;

import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.BlockHistory;

public class EntitySaver {
    private BlockHistoryDao entityDao;

    public EntitySaver() {
        entityDao = CallBlockManager.getDatabase().blockHistoryDao();
    }

    public void save(BlockHistory history) {
        if (history == null) return;
        entityDao.insert(history);
    }
}
