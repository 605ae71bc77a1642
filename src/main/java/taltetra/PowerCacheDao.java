/*
 * Storage operations on PowerCache rows: bulk insert, removal of rows updated before a given time,
 * and reading every row.
 */
package taltetra;

import java.util.List;

/**
 * 缓存db
 */
public interface PowerCacheDao {
    void insertAll(PowerCache... cacheList);

    void deleteOlderThan(long oldestTime);

    List<PowerCache> getAll();
}
