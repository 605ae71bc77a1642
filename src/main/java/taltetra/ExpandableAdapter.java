/*
 * Drives an expandable list with a sticky header. Group and child holders come from
 * BatteryViewFactory, and item types come from the items themselves. A single group holder serves
 * as the header: getHeaderView creates it once, bindHeaderView rebinds it to the group at the top,
 * and onHeaderClick forwards taps that land on its action view. Clicking a group flips that
 * group's own expand flag.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.commonlib.widget.expandable.BaseExpandableAdapter;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableAdapter implements ExpandableListView.OnGroupClickListener,
        StickyHeaderExpandableListView.StickyHeaderAdapter {

    private Context context;
    private BatteryGroupViewHolder currentView;

    public ExpandableAdapter(Context context, List list) {
        super(list);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateGroupHolder(Context context, int groupType) {
        return BatteryViewFactory.createGroupHolder(context, groupType);
    }

    @Override
    public ExpandableChildHolder onCreateChildHolder(Context context, int childType) {
        return BatteryViewFactory.createChildHolder(context, childType);
    }

    @Override
    public int getGroupTypeCount() {
        return BatteryViewFactory.groupTypes.length;
    }

    @Override
    public int getChildTypeCount() {
        return BatteryViewFactory.childTypes.length;
    }


    @Override
    public View getHeaderView(int groupPosition) {
        // The holder is created with the type of the first group requested and then reused, so
        // later headers are drawn by a holder of that first type.
        int groupType = getGroupViewType(groupPosition);
        if (currentView == null) {
            currentView = (BatteryGroupViewHolder) BatteryViewFactory.createGroupHolder(context, groupType);
        }
        return currentView.rootView;
    }

    @Override
    public void bindHeaderView(View headerView, int groupPosition) {
        if (currentView != null) {
            // Binding does nothing until getHeaderView has created the holder.
            currentView.bind(getGroupItem(groupPosition), groupPosition);
        }
    }

    @Override
    public boolean onHeaderClick(int groupPosition, int x, int y) {
        // A tap inside the action view runs the header click and returns false; a tap anywhere
        // else returns true.
        if (currentView != null && ViewBoundsUtils.isPointInView(currentView.getActionView(), x, y)) {
            currentView.performHeaderClick();
            return false;
        }
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ExpandableGroup group = getGroupItem(groupPosition);
        if (group != null) {
            // Keeps the model's expand flag in step with the list. Returning false leaves the
            // actual expand or collapse to the list view.
            group.setIsExpand(!group.isExpand());
        }
        return false;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ChildItem child = getChildItem(groupPosition, childPosition);
        if (child != null) {
            return child.getType();
        } else {
            // A null item falls back to the base class's type.
            return super.getChildType(groupPosition, childPosition);
        }
    }

    @Override
    public int getGroupType(int groupPosition) {
        ExpandableGroup group = getGroupItem(groupPosition);
        if (group != null) {
            return group.getType();
        } else {
            return super.getGroupType(groupPosition);
        }
    }
}
