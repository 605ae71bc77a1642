/*
 * Recycler item with the fixed view type 5 and no data.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class SpaceItem implements RecyclerItem {
    @Override
    public int getType() {
        return 5;
    }
}
