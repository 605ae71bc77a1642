/*
 * Maps group and child view types to inflated layouts and their holders. Group types 0–2 share one
 * group layout and BatteryGroupViewHolder; child type 0 gets the text holder and type 1 the
 * icon-row holder. Any other type yields a null view and a null holder.
 */
package taltetra;

import android.content.Context;
import android.view.View;

import com.apus.security.R;

/**
 * 节省工厂
 */

public class BatteryViewFactory {
    // 分组类型：0 默认选中，1 可选，2 无法停止
    public static final int groupTypes[] = new int[]{0, 1, 2};
    // 子项类型：0 文字，1 图标
    public static final int childTypes[] = new int[]{0, 1};

    /**
     * Every defined group type uses the same layout; other values return null.
     */
    public static View inflateGroupView(Context context, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                view = View.inflate(context, R.layout.layout_battery_save_group, null);
                break;
            default:
                break;
        }
        return view;
    }

    public static ViewHolder createGroupHolder(Context context, int viewType) {
        final View view = inflateGroupView(context, viewType);
        // For an unknown type the view is null and no holder is built, so callers receive null.
        BatteryGroupViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                viewHolder = new BatteryGroupViewHolder(context, view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * There is no default branch, so types other than 0 and 1 leave the view null.
     */
    public static View inflateChildView(Context context, int viewType) {
        View view = null;
        switch (viewType) {
            case 0: {
                view = View.inflate(context, R.layout.layout_battery_save_child, null);
                break;
            }
            case 1: {
                view = View.inflate(context, R.layout.layout_battery_save_child_icons, null);
                break;
            }
        }
        return view;
    }

    /**
     * Each holder receives the view inflated for the same type, which keeps the layout and holder
     * matched.
     */
    public static ExpandableChildHolder createChildHolder(Context context, int viewType) {
        final View view = inflateChildView(context, viewType);
        ExpandableChildHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new BatteryChildViewHolder(context, view);
                break;
            case 1:
                holder = new BatteryIconsViewHolder(context, view);
                break;
            default:
                break;
        }
        return holder;
    }

}
