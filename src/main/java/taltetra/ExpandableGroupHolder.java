/*
 * Base holder for detail list child rows: bind records the group and child positions, then hands
 * the item to the subclass's onBind, so the click listener can be told where a tapped row sits.
 */
package taltetra;

import android.content.Context;
import android.view.View;

import com.albeno.ui.listitem.CleanItemInfo.CleanListItem;

/**
 * A child row of the detail list. Subclasses show a file or a grid row of files.
 */
public abstract class ExpandableGroupHolder {
    protected final Context context;
    public final View rootView;
    protected GroupChildClickListener clickListener;
    protected int groupPosition;
    protected int childPosition;

    public ExpandableGroupHolder(Context context, View view) {
        this.context = context;
        this.rootView = view;
        // The view carries its holder as its tag, so code holding only the view can get the holder
        // back.
        view.setTag(this);
    }

    public void setClickListener(GroupChildClickListener listener) {
        this.clickListener = listener;
    }

    public void bind(ChildItem item, int groupPosition, int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        onBind(item);
    }

    protected abstract void onBind(ChildItem item);

    protected static boolean isChecked(CleanListItem item) {
        return item.checkState == CleanListItem.STATE_CHECKED;
    }
}
