/*
 * List item whose view type is a public int, set at construction and changeable later.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class IntTypedItem implements RecyclerItem {
    public int type;

    public IntTypedItem(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
