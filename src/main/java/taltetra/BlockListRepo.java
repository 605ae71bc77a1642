/*
 * Reads, bulk-inserts and clears default tags through the DAO that the shared call-block database
 * hands out when the repository is built.
 */
package taltetra;

import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.DefaultTag;

import java.util.List;

public class BlockListRepo {
    private DefaultTagDao listDao;

    public BlockListRepo() {
        listDao = CallBlockManager.getDatabase().defaultTagDao();
    }

    public List<DefaultTag> getAll() {
        return listDao.getAll();
    }

    public void saveAll(List<DefaultTag> lists) {
        if (lists == null || lists.size() <= 0) return;
        // Any exception from an insert is swallowed and ends the loop, so the rows after the
        // failing one are not saved.
        try {
            for (DefaultTag entity : lists) {
                listDao.insert(entity);
            }
        } catch (Exception e) {}
    }

    public void clearAll() {
        listDao.clear();
    }

}
