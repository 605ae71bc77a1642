/*
 * Group row for an expandable list. It holds its view type, an action listener and a list of typed
 * child items, which starts empty and is filled by callers.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

import java.util.ArrayList;

public class ExpandableGroupItem implements RecyclerItem {
    @Override
    public int getType() {
        return type;
    }

    public int type;
    public DrawerTripleHolder.HomeActionListener listener;
    public ArrayList<IntTypedItem> children;

    public ExpandableGroupItem(int type, DrawerTripleHolder.HomeActionListener listener) {
        this.type = type;
        this.listener = listener;
        this.children = new ArrayList<>();
    }
}
