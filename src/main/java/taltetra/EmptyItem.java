/*
 * List item that carries no data and always reports view type 0.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class EmptyItem implements RecyclerItem {
    @Override
    public int getType() {
        return 0;
    }
}
