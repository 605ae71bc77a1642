/*
 * Feeds the app clean page's category rows to a RecyclerView: a row's view type is its
 * CleanItemInfo.type, holders come from CleanItemTypes, and each bind passes the row, its group
 * and the listener to the holder. A CleanGroup is made lazily for each positive type and kept in a
 * map, so the same group object follows a category across rebinds until release clears the map.
 */
package taltetra;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.albeno.ui.listitem.CleanItemInfo;
import com.albeno.ui.listitem.CleanItemInfo.CleanListItem;
import com.selritec.cache.CleanItemTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The category rows of the app clean page, one view type per category type.
 */
public class CleanItemAdapter extends RecyclerView.Adapter<ItemHolder> {
    private List<CleanItemInfo> items;
    private final Map<Integer, CleanGroup> groups = new HashMap<>();
    private CleanItemListener listener;

    public CleanItemAdapter(List<CleanItemInfo> items) {
        this.items = items;
    }

    public void setItems(List<CleanItemInfo> items) {
        this.items = items;
    }

    public void setListener(CleanItemListener listener) {
        this.listener = listener;
    }

    /**
     * The row group of a category, or null for the header and the placeholder.
     */
    public CleanGroup getGroup(int type) {
        // Types of 0 and below get no group and nothing is cached; their holders are bound with
        // null.
        if (type <= 0) {
            return null;
        }
        CleanGroup group = groups.get(type);
        if (group == null) {
            group = new SelectableCleanGroup(type);
            groups.put(type, group);
        }
        return group;
    }

    /**
     * Returns the first matching category's own list, not a copy; an unknown type or a null items
     * list gives a new empty list.
     */
    public List<CleanListItem> getItems(int type) {
        if (items != null) {
            for (CleanItemInfo info : items) {
                if (info != null && info.type == type) {
                    return info.items;
                }
            }
        }
        return new ArrayList<>();
    }

    public void release(String packageName) {
        // Later binds create new groups and pass a null listener.
        groups.clear();
        listener = null;
    }

    @Override
    public int getItemViewType(int position) {
        // items is non-null here, since getItemCount reports 0 when it is null and no position is
        // then bound.
        return items.get(position).type;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = CleanItemTypes.createItemHolder(parent.getContext(), viewType, parent);
        // The params are replaced so every row fills the list's width and wraps its height,
        // whatever the inflated view had.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        CleanItemInfo info = items.get(position);
        holder.bind(info, getGroup(info.type), listener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
