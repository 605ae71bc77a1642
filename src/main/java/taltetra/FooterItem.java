/*
 * List item with no data that always reports view type 28.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class FooterItem implements RecyclerItem {
    @Override
    public int getType() {
        return 28;
    }
}
