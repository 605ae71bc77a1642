/*
 * Shows a fixed list of seven shortcut items, built once in the constructor in display order; each
 * item's type picks the holder that HomeBottomViewFactory creates, and the holder then binds the
 * item.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's bottom shortcuts; HomeBottomViewFactory builds each holder and the item's
 * listener (the home screen) opens the feature.
 */
public class HomeBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<HomeBottomItem> items = new ArrayList<>();

    public HomeBottomAdapter(Context context, HomeBottomItem.HomeBottomItemListener listener) {
        this.context = context;
        items.add(new JunkCleanBottomItem(listener));
        items.add(new BoostItem(listener));
        items.add(new CpuCoolerBottomItem(listener));
        items.add(new FullScanBottomItem(listener));
        items.add(new BatteryItem(listener));
        items.add(new NotificationCleanBottomItem(listener));
        CallBlockItem callBlock = new CallBlockItem();
        // Set through the field because this item is built without the listener argument the
        // others take.
        callBlock.listener = listener;
        items.add(callBlock);
    }

    @Override
    public int getItemViewType(int position) {
        // The type chosen here is what onCreateViewHolder gets as viewType.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HomeBottomViewFactory.createViewHolder(context, parent, viewType);
    }

    /**
     * Each holder the factory returns must be a BaseHolder, or the cast throws.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
