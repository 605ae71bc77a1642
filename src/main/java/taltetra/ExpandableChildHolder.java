package taltetra;

import android.content.Context;
import android.view.View;

/**
 * Holder of a child row in an expandable list. The adapter calls bind; a holder overrides bind,
 * or bindData when it needs no positions kept by a base.
 */
public abstract class ExpandableChildHolder {
    protected final Context context;
    public final View itemView;

    public ExpandableChildHolder(Context context, View itemView) {
        this.context = context;
        this.itemView = itemView;
    }

    /** viewType is the type the row's view was inflated for. */
    public ExpandableChildHolder(Context context, View itemView, int viewType) {
        this(context, itemView);
    }

    public void bind(Object group, Object child, int groupPosition, int childPosition) {
        bindData(group, child, groupPosition, childPosition);
    }

    public void bindData(Object group, Object child, int groupPosition, int childPosition) {
    }
}
