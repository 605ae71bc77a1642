package taltetra;

import com.android.commonlib.recycler.ListItem;

/**
 * The last dashboard row, which leads to more ways to manage the user's data.
 */
public class MoreItem implements ListItem {
    public static final int TYPE = 5;

    public CharSequence title;
    public Listener listener;

    @Override
    public int getType() {
        return TYPE;
    }

    public interface Listener {
        void onMoreClick(MoreItem item);
    }
}
