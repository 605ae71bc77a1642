/*
 * Feeds an expandable list with junk groups and their child entries, building each row in code
 * from a name, a size and a check box. Check box clicks go through setGroupChecked or
 * setChildChecked, which change the model objects, then changed redraws the list and passes the
 * change in chosen bytes to the listener. The groups list given to setGroups is used directly, not
 * copied, and every getter indexes straight into it by position.
 */
package com.ui.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.ui.listitem.ListChildItemForRubbish;
import com.albeno.ui.listitem.ListGroupItemForRubbish;
import com.selritec.cache.R;

import java.util.ArrayList;
import java.util.List;

import taltetra.MemoryFormatter;

/**
 * The junk groups of the scan page with their entries; the check boxes choose what is cleaned
 * and report each change of the chosen size.
 */
public class RubbishGroupAdapter extends BaseExpandableListAdapter {

    public interface OnSelectedSizeChangedListener {
        /**
         * delta is the change of the chosen size.
         */
        void onSizeUpdated(long delta);
    }

    private final Context context;
    private final OnSelectedSizeChangedListener listener;
    /**
     * Starts empty so every count is 0 before setGroups is called.
     */
    private List<ListGroupItemForRubbish> groups = new ArrayList<>();

    public RubbishGroupAdapter(Context context, PinnedHeaderExpListView listView, OnSelectedSizeChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setGroups(List<ListGroupItemForRubbish> groups) {
        // A null list becomes an empty one, so getGroupCount and the other getters never
        // dereference null.
        this.groups = groups == null ? new ArrayList<ListGroupItemForRubbish>() : groups;
        notifyDataSetChanged();
    }

    public void setGroupChecked(int groupPosition, boolean checked) {
        ListGroupItemForRubbish group = groups.get(groupPosition);
        // The delta is taken as the group's chosen size after minus before, so it matches whatever
        // setChecked does to the children; if getSelectedSize goes from 40 to 100, the listener
        // gets +60.
        long before = group.getSelectedSize();
        group.setChecked(checked);
        changed(group.getSelectedSize() - before);
    }

    public void setChildChecked(int groupPosition, int childPosition, boolean checked) {
        ListGroupItemForRubbish group = groups.get(groupPosition);
        ListChildItemForRubbish child = group.children.get(childPosition);
        // Returning on an unchanged state keeps the same size from being reported twice.
        if (child.isChecked() == checked) {
            return;
        }
        child.setChecked(checked);
        // Lets the group recompute its own check state from its children before the list redraws.
        group.refreshState();
        // The child's whole size is added when it is checked and subtracted when unchecked.
        changed(checked ? child.size : -child.size);
    }

    private void changed(long delta) {
        // The list redraws on every change, but the listener hears only nonzero deltas, and only
        // when one was given.
        notifyDataSetChanged();
        if (delta != 0 && listener != null) {
            listener.onSizeUpdated(delta);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ListChildItemForRubbish> children = groups.get(groupPosition).children;
        // A group whose children list is null shows no rows.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow the items when groups change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * indent multiplies the 12dp left padding: group rows use 1 and child rows 3, so children sit
     * further right. The ids let getGroupView and getChildView find the parts again in recycled
     * rows.
     */
    private LinearLayout row(int indent) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding * indent, padding / 2, padding, padding / 2);
        TextView name = new TextView(context);
        name.setId(R.id.rubbish_item_name);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView size = new TextView(context);
        size.setId(R.id.rubbish_item_size);
        row.addView(size);
        CheckBox box = new CheckBox(context);
        box.setId(R.id.rubbish_item_check);
        // A non-focusable check box leaves the row itself able to take clicks, such as expanding a
        // group.
        box.setFocusable(false);
        row.addView(box);
        return row;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is refilled below; only when there is none is a new row built.
        View view = convertView != null ? convertView : row(1);
        final ListGroupItemForRubbish group = groups.get(groupPosition);
        ((TextView) view.findViewById(R.id.rubbish_item_name)).setText(group.title);
        TextView size = (TextView) view.findViewById(R.id.rubbish_item_size);
        CheckBox box = (CheckBox) view.findViewById(R.id.rubbish_item_check);
        boolean loaded = group.state == ListGroupItemForRubbish.STATE_LOADED;
        // Until the group is loaded its size shows an ellipsis and its box is hidden, keeping its
        // space so the row does not shift.
        size.setText(loaded ? MemoryFormatter.format(group.size) : "…");
        box.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE);
        // Only a fully checked group shows a ticked box; a partly checked one shows unticked.
        box.setChecked(group.checkState == ListGroupItemForRubbish.CHECK_ALL);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks everything unless the group is already fully checked, so a click on a
                // partly checked group selects all of it. The listener is set again on each bind
                // so it refers to this row's current position.
                setGroupChecked(groupPosition, group.checkState != ListGroupItemForRubbish.CHECK_ALL);
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : row(3);
        final ListChildItemForRubbish child = groups.get(groupPosition).children.get(childPosition);
        ((TextView) view.findViewById(R.id.rubbish_item_name)).setText(child.name);
        ((TextView) view.findViewById(R.id.rubbish_item_size)).setText(MemoryFormatter.format(child.size));
        CheckBox box = (CheckBox) view.findViewById(R.id.rubbish_item_check);
        box.setChecked(child.isChecked());
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the child's model state rather than reading the box, so the model
                // decides what the change is.
                setChildChecked(groupPosition, childPosition, !child.isChecked());
            }
        });
        return view;
    }
}
