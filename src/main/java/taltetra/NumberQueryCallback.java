/*
 * Receives number lookup results, each list in the order of the queried numbers.
 */
package taltetra;

import com.torteren.block.db.entity.PhoneCacheItem;

import java.util.List;

public interface NumberQueryCallback {
    void onDataReady(List<PhoneCacheItem> list);

    void onDataFailed(List<PhoneCacheItem> list);
}
