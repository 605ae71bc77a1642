/*
 * List item exposing its view type as a public field, 0 unless assigned.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class SimpleTypedItem implements RecyclerItem {
    public int type;

    @Override
    public int getType() {
        return type;
    }
}
