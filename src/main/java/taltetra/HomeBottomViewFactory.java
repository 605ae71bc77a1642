/*
 * Builds RecyclerView holders for home bottom entries from their view type. createViewHolder first
 * inflates the shared small-icon row through createItemView, then wraps it in the holder class for
 * that type. All seven types use one layout, so the holders differ only in the icon, the title and
 * the item they forward on a tap.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apus.security.R;

public class HomeBottomViewFactory {
    public static View createItemView(Context context, ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case HomeBottomItem.TYPE_BOOST:
            case HomeBottomItem.TYPE_CPU_COOLER:
            case HomeBottomItem.TYPE_BATTERY:
            case HomeBottomItem.TYPE_AV_FULL_SCAN:
            case HomeBottomItem.TYPE_JUNK_CLEAN:
            case HomeBottomItem.TYPE_NOTIFICATION_CLEAN:
            case HomeBottomItem.TYPE_CALL_BLOCK: {
                // attachToRoot is false because RecyclerView adds the row to the parent itself;
                // the parent still supplies the layout params.
                itemView = LayoutInflater.from(context).inflate(R.layout.layout_home_bottom_small_icon, parent, false);
                break;
            }
        }
        // An unlisted type returns null.
        return itemView;
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View itemView = createItemView(context, parent, viewType);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HomeBottomItem.TYPE_BOOST: {
                viewHolder = new BoostViewHolder(context, itemView);
                break;
            }
            case HomeBottomItem.TYPE_CPU_COOLER: {
                viewHolder = new CpuCoolerViewHolder(context, itemView);
                break;
            }
            case HomeBottomItem.TYPE_AV_FULL_SCAN: {
                viewHolder = new AvFullScanViewHolder(context, itemView);
                break;
            }
            case HomeBottomItem.TYPE_BATTERY: {
                viewHolder = new BatteryViewHolder(context, itemView);
                break;
            }
            case HomeBottomItem.TYPE_JUNK_CLEAN: {
                viewHolder = new JunkCleanViewHolder(context, itemView);
                break;
            }
            case HomeBottomItem.TYPE_NOTIFICATION_CLEAN: {
                viewHolder = new NotificationCleanViewHolder(context, itemView);
                break;
            }
            case HomeBottomItem.TYPE_CALL_BLOCK: {
                viewHolder = new CallBlockViewHolder(context, itemView);
                break;
            }
        }
        // An unlisted type gives a null view and a null holder.
        return viewHolder;
    }
}
