package taltetra;

import com.android.commonlib.recycler.ListItem;

/**
 * Base list item that reports type 0. Subclasses override getType to select another layout.
 */
public class RecyclerItem implements ListItem {

    public boolean enabled = true;
    public String title;
    public ItemClickListener listener;

    @Override
    public int getType() {
        return 0;
    }

    public interface ItemClickListener {

        void onItemClick(RecyclerItem item);

        /** A tap on a result card's action; the same as onItemClick unless the host tells them apart. */
        default void onResultClick(RecyclerItem item) {
            onItemClick(item);
        }
    }
}
