/*
 * Row model for a drawer list. The view type and action listener are fixed at construction, while
 * the title, icon resource and an int value are public fields filled in afterwards.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class DrawerItem implements RecyclerItem {
    public int type;
    public DrawerSingleHolder.DrawerActionListener listener;

    @Override
    public int getType() {
        return type;
    }

    public DrawerItem(int type, DrawerSingleHolder.DrawerActionListener listener) {
        this.type = type;
        this.listener = listener;
    }

    public CharSequence title;
    public int iconResId;
    public int value;
}
