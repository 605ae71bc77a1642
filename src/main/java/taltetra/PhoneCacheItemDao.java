package taltetra;

import com.torteren.block.db.entity.PhoneCacheItem;

import java.util.List;

/**
 * Cached number lookups (phone_cache_item).
 */
public interface PhoneCacheItemDao {
    void insertAll(PhoneCacheItem... items);

    List<PhoneCacheItem> getAll();

    /**
     * Deletes the rows last updated before the given time, in seconds.
     */
    void deleteById(long time);
}
