/*
 * Wraps the PowerCacheDao taken from a PowerDataBase. Before a bulk insert it drops null rows and
 * rows with an empty package name; reads and age-based deletes pass straight through.
 */
package taltetra;

import android.text.TextUtils;

import com.batterysave.cloud.db.database.PowerDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 电量 db 功能封装
 */
public class PowerCacheRepository {
    private PowerCacheDao dao;

    public PowerCacheRepository(PowerDataBase powerDataBase) {
        this.dao = powerDataBase.powerCacheDao();
    }

    public void saveAll(List<PowerCache> list) {
        List<PowerCache> caches = new ArrayList<>();
        // Null input, empty input, or input where every entry is filtered out makes no DAO call.
        if (list != null && list.size() > 0) {
            for (PowerCache cache : list) {
                if (cache != null && !TextUtils.isEmpty(cache.pkg)) {
                    caches.add(cache);
                }
            }
        }

        if (caches.size() > 0) {
            // For example, [valid row, null, row with pkg ""] inserts just the first row.
            dao.insertAll(caches.toArray(new PowerCache[]{}));
        }
    }


    /**
     * 查询所有的记录
     */
    public List<PowerCache> getAll() {
        return dao.getAll();
    }

    public void deleteOlderThan(long oldestTime) {
        dao.deleteOlderThan(oldestTime);
    }
}
