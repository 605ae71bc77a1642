/*
 * Backs an expandable list of app clean files grouped by age, where a group's children are single
 * files or grid rows of files. Check state lives on each file as checkState; each setter writes it
 * and then calls selectionChanged, which redraws and notifies one listener. Counts and sizes are
 * recomputed from the files on every call, never cached. Header, sticky header and child views
 * come from CleanViewFactory with the group-check and child-click listeners handed in at creation,
 * so these listeners must be set before views are built.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.albeno.ui.listitem.CleanItemInfo.CleanItem;
import com.albeno.ui.listitem.CleanItemInfo.CleanListItem;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.selritec.cache.CleanViewFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The detail list of an app clean category: age groups of files, or of grid rows of files, with
 * the files' check states (CleanListItem.checkState).
 */
public class CleanListAdapter extends BaseExpandableListAdapter implements
        StickyHeaderExpandableListView.StickyHeaderAdapter, ExpandableListView.OnGroupClickListener {

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    private final Context context;
    /**
     * Never null: the constructor and setData replace null with an empty list. The caller's list
     * is kept as is, so removeItem changes it.
     */
    private List<CleanGroup> groups;
    private OnSelectionChangedListener selectionListener;
    private GroupCheckListener groupCheckListener;
    private GroupChildClickListener childClickListener;
    /**
     * Holder of the sticky header, replaced on each getHeaderView call and rebound by
     * bindHeaderView.
     */
    private CleanGroupHeaderHolder headerHolder;

    public CleanListAdapter(Context context, List<CleanGroup> groups) {
        this.context = context;
        this.groups = groups == null ? new ArrayList<CleanGroup>() : groups;
    }

    public void setData(List<CleanGroup> groups) {
        // Does not redraw; call refresh afterwards.
        this.groups = groups == null ? new ArrayList<CleanGroup>() : groups;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setGroupCheckListener(GroupCheckListener listener) {
        this.groupCheckListener = listener;
    }

    public void setChildClickListener(GroupChildClickListener listener) {
        this.childClickListener = listener;
    }

    /**
     * Flattens every group's files in group order, including files inside grid rows, into a new
     * list on each call.
     */
    private List<CleanListItem> allFiles() {
        List<CleanListItem> files = new ArrayList<>();
        for (CleanGroup group : groups) {
            files.addAll(group.getFiles());
        }
        return files;
    }

    private static void check(CleanListItem file, boolean checked) {
        // Only these two states are written; whatever other value a file had is overwritten.
        file.checkState = checked ? CleanListItem.STATE_CHECKED : CleanListItem.STATE_UNCHECKED;
    }

    /**
     * Every check change ends here, so the listener is told once per call rather than once per
     * file.
     */
    private void selectionChanged() {
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    public void setGroupChecked(int groupPosition, boolean checked) {
        // Out-of-range positions are ignored and nothing is notified.
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return;
        }
        for (CleanListItem file : groups.get(groupPosition).getFiles()) {
            check(file, checked);
        }
        selectionChanged();
    }

    public void setChildChecked(int groupPosition, int childPosition, boolean checked) {
        Object child = getChild(groupPosition, childPosition);
        // Only a single-file child is checked here; a grid row, or null for an out-of-range
        // position, does nothing, since row cells go through setSubItemChecked.
        if (child instanceof CleanListItem) {
            check((CleanListItem) child, checked);
            selectionChanged();
        }
    }

    public void setSubItemChecked(int groupPosition, int childPosition, int subItemPosition, boolean checked) {
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof ChildRowGroup) {
            List<CleanListItem> row = ((ChildRowGroup) child).getItems();
            // E.g. a row of 3 files accepts subItemPosition 0 to 2; other values do nothing.
            if (subItemPosition >= 0 && subItemPosition < row.size()) {
                check(row.get(subItemPosition), checked);
                selectionChanged();
            }
        }
    }

    public void setAllChecked(boolean checked) {
        for (CleanListItem file : allFiles()) {
            check(file, checked);
        }
        selectionChanged();
    }

    public int getSelectedCount() {
        return getSelectedItems().size();
    }

    public long getSelectedSize() {
        long size = 0;
        // Sums the sizes of checked files; checked files of 1000 and 2500 give 3500.
        for (CleanItem file : getSelectedItems()) {
            size += file.size;
        }
        return size;
    }

    public List<CleanItem> getSelectedItems() {
        List<CleanItem> selected = new ArrayList<>();
        for (CleanListItem file : allFiles()) {
            // Only STATE_CHECKED counts; any other state is treated as unselected.
            if (file.checkState == CleanListItem.STATE_CHECKED) {
                selected.add(file);
            }
        }
        return selected;
    }

    /**
     * Takes a deleted file out of its group (or grid row); an emptied row or group goes too.
     */
    public void removeItem(CleanItem item) {
        // Explicit iterators let groups and children be removed during the walk without a
        // ConcurrentModificationException.
        for (Iterator<CleanGroup> groupIt = groups.iterator(); groupIt.hasNext(); ) {
            CleanGroup group = groupIt.next();
            List<ChildItem> children = group.getChildrenList();
            if (children == null) {
                continue;
            }
            for (Iterator<ChildItem> it = children.iterator(); it.hasNext(); ) {
                ChildItem child = it.next();
                // A direct file child is matched by identity, while the row removal below goes
                // through List.remove and so uses equals.
                if (child == item) {
                    it.remove();
                } else if (child instanceof ChildRowGroup) {
                    List<CleanListItem> row = ((ChildRowGroup) child).getItems();
                    // Removes only the first equal entry; a row emptied this way is dropped from
                    // the group.
                    row.remove(item);
                    if (row.isEmpty()) {
                        it.remove();
                    }
                }
            }
            // The size is recomputed from the remaining files, whether or not this group held the
            // item.
            group.computeSummary();
            // A group whose last child went is dropped; e.g. a group with one single-file row
            // loses the row and then the group.
            if (children.isEmpty()) {
                groupIt.remove();
            }
        }
        // Redraws but does not call the selection listener, so shown totals must be read again by
        // the caller.
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        selectionListener = null;
        groupCheckListener = null;
        childClickListener = null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null child list counts as empty.
        List<ChildItem> children = groups.get(groupPosition).getChildrenList();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range positions give null, which the setters above reject through their
        // instanceof tests.
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return null;
        }
        List<ChildItem> children = groups.get(groupPosition).getChildrenList();
        if (children == null || childPosition < 0 || childPosition >= children.size()) {
            return null;
        }
        return children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, as removeItem shifts positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Counts checked files against all of the group's files; e.g. 2 of 5 checked makes the header
     * partial, 5 of 5 checked, and an empty group unchecked.
     */
    private void bindGroup(CleanGroupHeaderHolder holder, int groupPosition) {
        CleanGroup group = groups.get(groupPosition);
        List<CleanListItem> files = group.getFiles();
        int selected = 0;
        for (CleanListItem file : files) {
            if (file.checkState == CleanListItem.STATE_CHECKED) {
                selected++;
            }
        }
        holder.bind(group, groupPosition, selected, files.size());
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view carries its holder as its tag, set when the holder is built.
        CleanGroupHeaderHolder holder = convertView == null ? null : (CleanGroupHeaderHolder) convertView.getTag();
        if (holder == null) {
            holder = CleanViewFactory.createGroupHolder(context, groupCheckListener);
        }
        bindGroup(holder, groupPosition);
        return holder.rootView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CleanGroup group = groups.get(groupPosition);
        // Only when the recycled view has no holder is one created, chosen by the group's type.
        ExpandableGroupHolder holder = convertView == null ? null : (ExpandableGroupHolder) convertView.getTag();
        if (holder == null) {
            holder = CleanViewFactory.createChildHolder(context, group.getType(), childClickListener);
        }
        holder.bind((ChildItem) getChild(groupPosition, childPosition), groupPosition, childPosition);
        return holder.rootView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        CleanGroup group = groups.get(groupPosition);
        // Flips the group's stored expand flag; returning false lets the list expand or collapse
        // the group as well.
        group.setIsExpand(!group.isExpand());
        return false;
    }

    @Override
    public View getHeaderView(int groupPosition) {
        // A new holder on every call; only the latest one is kept for bindHeaderView.
        headerHolder = CleanViewFactory.createGroupHolder(context, groupCheckListener);
        return headerHolder.rootView;
    }

    @Override
    public void bindHeaderView(View headerView, int groupPosition) {
        // Skips binding before any header exists or for a position outside the groups.
        if (headerHolder != null && groupPosition >= 0 && groupPosition < groups.size()) {
            bindGroup(headerHolder, groupPosition);
        }
    }

    @Override
    public boolean onHeaderClick(int groupPosition, int x, int y) {
        return true;
    }
}
