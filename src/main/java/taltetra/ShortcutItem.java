/*
 * List item for one shortcut. Its type is fixed at construction and returned as the recycler type,
 * while the title, icon and click listener are public fields that the caller sets.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class ShortcutItem implements RecyclerItem {
    private int type;

    public CharSequence title;
    public int iconRes;
    public ShortcutViewHolder.ShortcutClickListener listener;

    public ShortcutItem(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
