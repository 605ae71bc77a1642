/*
 * Shows the rows of a malware detail result. Items of type 2 get the action-item layout and
 * holder, and every other type gets the detail-item layout and holder. Binding casts to
 * BaseItemViewHolder and silently skips null holders, a null list or out-of-range positions.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.commonlib.recycler.BaseRecyclerItem;
import com.albeno.av.R;

import java.util.List;

public class AvResultAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BaseRecyclerItem> items;

    public AvResultAdapter(Context context, List<BaseRecyclerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (items == null) {
            return;
        }
        if (position < 0 || position >= items.size()) {
            return;
        }
        ((BaseItemViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type, including the default 0 that getItemViewType falls back to, yields
        // a detail item holder inflated with the adapter's context.
        switch (viewType) {
            // type 2 is the malware action item
            case 2:
                return new MalwareActItemHolder(View.inflate(context, R.layout.layout_av_result_malware_detail_act_item, null));
            default:
                return new MalwareDetailItemHolder(View.inflate(context, R.layout.layout_av_result_malware_detail_item, null));
        }
    }

    @Override
    public int getItemViewType(int position) {

        // A null list, an out-of-range position or a null item falls back to the default view
        // type.
        if (items == null) {
            return super.getItemViewType(position);
        }

        if (position < 0 || position >= items.size()) {
            return super.getItemViewType(position);
        }
        BaseRecyclerItem item = items.get(position);
        if (item == null) {
            return super.getItemViewType(position);
        }
        return item.getType();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
