/*
 * Stores, lists and deletes cached phone entries through the shared database's DAO.
 */
package taltetra;

import android.text.TextUtils;

import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.PhoneCacheItem;

import java.util.ArrayList;
import java.util.List;

public class EntryRepo {
    private PhoneCacheItemDao entryDao;

    public EntryRepo() {
        entryDao = CallBlockManager.getDatabase().phoneCacheItemDao();
    }

    public void saveEntries(List<PhoneCacheItem> entries) {
        List<PhoneCacheItem> saveList = new ArrayList<>();
        if (entries != null && entries.size() > 0) {
            for (PhoneCacheItem entry : entries) {
                // Entries that are null or lack a country code or number are dropped; if none
                // remain, no insert is made.
                if (entry != null && !TextUtils.isEmpty(entry.countryCode) && !TextUtils.isEmpty(entry.num)) {
                    saveList.add(entry);
                }
            }
        }
        if (saveList.size() > 0) {
            // The remaining entries are written in a single insertAll call.
            entryDao.insertAll(saveList.toArray(new PhoneCacheItem[]{}));
        }
    }

    public List<PhoneCacheItem> getEntries() {
        return entryDao.getAll();
    }

    public void deleteEntry(long entryId) {
        entryDao.deleteById(entryId);
    }
}
