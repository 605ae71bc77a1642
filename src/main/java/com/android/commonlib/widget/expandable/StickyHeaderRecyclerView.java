/*
 * Flattens a list of ExpandableGroups into a RecyclerView held inside this FrameLayout.
 * rebuildRows maps each adapter position to a pair of group index and child index in rows. The
 * adapter reads groups only through rows, so rows must be rebuilt after any change to groups, or
 * to a group's items, expanded or hideTitle, before the adapter is told. Data arrives through
 * setItemList or through loadData, which asks the Callback to fill a list and keeps its
 * ExpandableGroup entries. The Callback also creates every holder and hears of the changes made by
 * setItemList and removeGroup.
 */
package com.android.commonlib.widget.expandable;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import taltetra.BaseItem;
import taltetra.ContextHeaderViewHolder;
import taltetra.ContextViewHolder;
import taltetra.ExpandableGroup;
import taltetra.ListEntry;

/**
 * A list of groups: each group shows a header row (its type is the group's type, unless the group
 * hides its title) followed, while expanded, by one row per child (its type is the child's type).
 * The callback creates the holders; header holders are ContextHeaderViewHolders and child holders
 * ContextViewHolders.
 */
public class StickyHeaderRecyclerView extends FrameLayout {
    private RecyclerView recyclerView;
    private Callback callback;
    private final List<ExpandableGroup> groups = new ArrayList<>();
    /** One row each: the group index and the child index, -1 for the header. */
    private final List<int[]> rows = new ArrayList<>();
    private boolean useStickyHeader = true;

    public abstract static class Callback {
        /**
         * The adapter calls this for every new holder. If onCreateViewHolder is not overridden, it
         * returns null.
         */
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
            return onCreateViewHolder(context, parent, viewType);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return null;
        }

        public void onItemListChanged(List<ListEntry> list) {
        }

        /** Fills the list's groups, for loadData. */
        public void onLoadData(List<ListEntry> list) {
        }

        /** loadData has shown the groups. */
        public void onDataLoaded() {
        }
    }

    public StickyHeaderRecyclerView(Context context) {
        this(context, null);
    }

    public StickyHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void initView() {
        // Must run before the list can show rows. loadData calls it when no adapter is set, but
        // setItemList on its own does not.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setItemList(List<ExpandableGroup> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        changed();
    }

    /** Asks the callback for the groups, shows them, then tells the callback. */
    public void loadData() {
        if (recyclerView.getAdapter() == null) {
            initView();
        }
        List<ListEntry> entries = new ArrayList<>();
        if (callback != null) {
            callback.onLoadData(entries);
        }
        List<ExpandableGroup> list = new ArrayList<>();
        // Entries that are not ExpandableGroups are dropped without notice.
        for (ListEntry entry : entries) {
            if (entry instanceof ExpandableGroup) {
                list.add((ExpandableGroup) entry);
            }
        }
        setItemList(list);
        if (callback != null) {
            callback.onDataLoaded();
        }
    }

    public void setUseStickyHeader(boolean useStickyHeader) {
        this.useStickyHeader = useStickyHeader;
    }

    /** The child at a list position, or null for a group header. */
    public BaseItem getItem(int position) {
        if (position < 0 || position >= rows.size()) {
            return null;
        }
        int[] row = rows.get(position);
        // Header rows have child index -1 and so give null. The child is cast to BaseItem, so
        // group items must be BaseItems.
        return row[1] < 0 ? null : (BaseItem) groups.get(row[0]).items.get(row[1]);
    }

    /** How many children all groups hold. */
    public int getChildItemCount() {
        int count = 0;
        for (ExpandableGroup group : groups) {
            // Counts children whether or not their group is expanded, so the result can exceed the
            // number of child rows shown.
            count += group.items.size();
        }
        return count;
    }

    public void notifyDataChanged() {
        // Meant for changes made directly on the groups, such as toggling expanded. Unlike
        // changed(), it does not call the callback.
        rebuildRows();
        adapter.notifyDataSetChanged();
    }

    public void clearItems() {
        // Goes through notifyDataChanged, so onItemListChanged is not called for a clear.
        groups.clear();
        notifyDataChanged();
    }

    public int getGroupItemCount() {
        return groups.size();
    }

    /** Empties the children of one group, keeping its header. */
    public void clearGroup(int index, boolean notify) {
        if (index < 0 || index >= groups.size()) {
            return;
        }
        groups.get(index).items.clear();
        // rows is rebuilt even when notify is false. The caller must then tell the adapter before
        // the next layout, because rows already holds fewer entries than the adapter last
        // reported.
        rebuildRows();
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    public void removeGroup(int index) {
        if (index < 0 || index >= groups.size()) {
            return;
        }
        groups.remove(index);
        changed();
    }

    private void changed() {
        rebuildRows();
        adapter.notifyDataSetChanged();
        if (callback != null) {
            // The callback gets a copy, so changes it makes to that list leave groups untouched.
            callback.onItemListChanged(new ArrayList<ListEntry>(groups));
        }
    }

    private void rebuildRows() {
        rows.clear();
        for (int g = 0; g < groups.size(); g++) {
            ExpandableGroup group = groups.get(g);
            // Example: group 0 has a title, is expanded and holds 2 children; group 1 has
            // hideTitle set and is collapsed. rows becomes {0,-1}, {0,0}, {0,1}, and group 1 has
            // no row at all.
            if (!group.hideTitle) {
                rows.add(new int[]{g, -1});
            }
            if (group.expanded) {
                for (int c = 0; c < group.items.size(); c++) {
                    rows.add(new int[]{g, c});
                }
            }
        }
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            int[] row = rows.get(position);
            ExpandableGroup group = groups.get(row[0]);
            if (row[1] < 0) {
                // Header rows take the group's own type and child rows take the child's type, so
                // the callback's holder factory must handle both sets of values.
                return group.type;
            }
            return ((BaseItem) group.items.get(row[1])).getType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The callback is dereferenced without a check, so it must be set before the first
            // layout.
            return callback.createViewHolder(parent.getContext(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int[] row = rows.get(position);
            ExpandableGroup group = groups.get(row[0]);
            if (row[1] < 0) {
                // A holder of the wrong kind is left unbound rather than throwing. Headers receive
                // their adapter position; children receive their child index, then their group
                // index.
                if (holder instanceof ContextHeaderViewHolder) {
                    ((ContextHeaderViewHolder) holder).bind(group, position);
                }
            } else if (holder instanceof ContextViewHolder) {
                ((ContextViewHolder) holder).bind(group, (BaseItem) group.items.get(row[1]), row[1], row[0]);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };
}
