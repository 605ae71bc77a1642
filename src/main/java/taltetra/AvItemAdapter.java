/*
 * Supplies RecyclerView rows from a list of BaseRecyclerItem, using each item's getType as its
 * view type and ViewHolderFactory to build the holders. Binding casts every holder to
 * BaseItemViewHolder and passes it the item at that position.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.commonlib.recycler.BaseRecyclerItem;
import com.albeno.av.ui.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class AvItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BaseRecyclerItem> items;

    /**
     * init sets the context and an empty list, which the given list then replaces. The list is
     * stored by reference, so removeItem also changes the caller's list, and a null list yields
     * zero rows.
     */
    public AvItemAdapter(Context context, List<BaseRecyclerItem> items) {
        init(context);
        this.items = items;
    }

    private void init(Context context) {
        this.context = context;
        items = new ArrayList<BaseRecyclerItem>();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to the adapter's default view type,
        // 0.
        if (items == null) {
            return super.getItemViewType(position);
        }
        if (position < 0 || position >= items.size()) {
            return super.getItemViewType(position);
        }
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.createViewHolder(parent.getContext(), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An out-of-range position still binds, with a null model.
        BaseRecyclerItem model = null;
        if (items != null && position >= 0 && position < items.size()) {
            model = items.get(position);
        }
        if (holder == null) {
            return;
        }
        ((BaseItemViewHolder) holder).bind(model);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * No change notification is sent; the RecyclerView shows the new list only after the caller
     * notifies it.
     */
    public void setItems(List<BaseRecyclerItem> items) {
        this.items = items;
    }

    /**
     * An invalid position is ignored. A valid one removes the item and signals the removal through
     * notifyItemRemoved.
     */
    public void removeItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public BaseRecyclerItem getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }
}
