/*
 * Builds group and child row views, along with their holders, for the process list, and gives each
 * holder the listener passed in. Group rows use one layout whatever the type. Type 1 child rows
 * get the CPU layout and a CpuViewHolder. Type 2 gets the hidden-process holder, and type 0 or any
 * other type gets the running-process holder.
 */
package taltetra;

import android.content.Context;
import android.view.View;

import com.apus.security.R;

public class ViewHolderFactory {

    /**
     * 创建Group item
     */
    public static View createGroupView(Context context, int type) {
        return View.inflate(context, R.layout.boost_main_group_process_item, null);
    }

    /**
     * 创建ViewHolder
     */
    public static GroupProcessItemHolder createGroupHolder(Context context, int type, GroupActionListener listener) {
        View view = createGroupView(context, type);
        GroupProcessItemHolder holder = new GroupProcessItemHolder(context, view);
        holder.setSelectionListener(listener);
        return holder;
    }

    /**
     * 创建child item view
     */
    public static View createChildView(Context context, int type) {
        View view = null;
        // 1: CPU
        if (type != 1){
            view = View.inflate(context, R.layout.boost_main_process_running_item, null);
        }else {
            view = View.inflate(context, R.layout.boost_main_list_item_cpu, null);
        }
        return view;
    }

    /**
     * 创建子View ViewHolder
     */
    public static BaseCpuViewHolder createChildHolder(Context context, int type, ItemActionListener listener) {
        View view = createChildView(context, type);
        BaseCpuViewHolder holder = null;
        switch (type) {
            case 1 :
                holder = new CpuViewHolder(context, view, type);
                break;
            case 2 :
                holder = new ProcessRunningHiddenItemHolder(context, view, type);
                break;
            case 0 :
                holder = new ProcessRunningItemHolder(context, view, type);
                break;
            default:
                holder = new ProcessRunningItemHolder(context, view, type);
                break;
        }
        // The listener may be null, since BaseCpuViewHolder checks it before each call.
        holder.setListener(listener);
        return holder;
    }
}
