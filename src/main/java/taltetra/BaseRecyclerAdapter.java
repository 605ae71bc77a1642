package taltetra;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.commonlib.recycler.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over typed rows: each row's view type is its getType(), holders come from
 * createViewHolder, and each BaseHolder binds its row's item. setItems keeps a copy of the list,
 * so a caller may remove a row from its own list and from getItems() alike.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context baseContext;
    protected List items = new ArrayList();

    public BaseRecyclerAdapter(Context context) {
        this.baseContext = context;
    }

    public BaseRecyclerAdapter(Activity activity, List<RecyclerItem> list) {
        this.baseContext = activity;
        setItems(list);
    }

    public void setItems(List list) {
        items = list == null ? new ArrayList() : new ArrayList(list);
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    /** Makes the holder of a view type; an Activity adapter's subclass overrides this. */
    public RecyclerView.ViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder((Activity) baseContext, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item instanceof RecyclerItem ? ((RecyclerItem) item).getType() : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
