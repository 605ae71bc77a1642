/*
 * Serves an ExpandableListView from a list of ExpandableGroups, each exposing its children through
 * getChildrenList. Counts, items and view types all go through getGroupItem and getChildItem,
 * which return null for any position out of range, so a bad position yields zero or null rather
 * than an exception. Row views come from holders that subclasses create on demand. Each holder is
 * stored as its root view's tag, so a recycled view is rebound instead of rebuilt.
 */
package com.android.commonlib.widget.expandable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import taltetra.ExpandableChildHolder;
import taltetra.ChildItem;
import taltetra.ExpandableGroup;
import taltetra.ViewHolder;

/**
 * Expandable-list adapter over a list of ExpandableGroups. Rows come from holders: a group row
 * from onCreateGroupHolder(type of the group), a child row from onCreateChildHolder(getChildType);
 * each holder is kept in its view's tag and bound again when the list reuses the view. An adapter
 * that builds its rows in getGroupView/getChildView itself needs no holders.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {
    private List<? extends ExpandableGroup> groups;

    public BaseExpandableAdapter() {
        this(null);
    }

    public BaseExpandableAdapter(List<? extends ExpandableGroup> groups) {
        // A null list becomes an empty one, so groups is never null and later size checks need no
        // null test.
        this.groups = groups == null ? new ArrayList<ExpandableGroup>() : groups;
    }

    public ViewHolder onCreateGroupHolder(Context context, int type) {
        // Reached from getGroupView only when the view has no holder yet. A subclass that keeps
        // the inherited getGroupView must override this, or the first group row throws.
        throw new IllegalStateException(getClass().getName() + " builds its group rows itself");
    }

    public ExpandableChildHolder onCreateChildHolder(Context context, int type) {
        throw new IllegalStateException(getClass().getName() + " builds its child rows itself");
    }

    public ExpandableGroup getGroupItem(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return null;
        }
        return groups.get(groupPosition);
    }

    public ChildItem getChildItem(int groupPosition, int childPosition) {
        ExpandableGroup group = getGroupItem(groupPosition);
        // A group whose child list is null counts as having no children, so every child position
        // in it yields null.
        List children = group == null ? null : group.getChildrenList();
        if (children == null || childPosition < 0 || childPosition >= children.size()) {
            return null;
        }
        // The list is raw, so this cast is the only type check; an element that is not a ChildItem
        // throws ClassCastException here.
        return (ChildItem) children.get(childPosition);
    }

    public int getGroupViewType(int groupPosition) {
        ExpandableGroup group = getGroupItem(groupPosition);
        return group == null ? 0 : group.getType();
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        ChildItem child = getChildItem(groupPosition, childPosition);
        return child == null ? 0 : child.getType();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ExpandableGroup group = getGroupItem(groupPosition);
        List children = group == null ? null : group.getChildrenList();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so they change whenever groups move; hasStableIds
        // accordingly reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: child 0 of every group has id 0.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view carries its holder as its tag; a view with no tag gets a fresh holder.
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = onCreateGroupHolder(parent.getContext(), getGroupViewType(groupPosition));
            // Storing the holder on its root view lets the next call for this recycled view skip
            // creation.
            holder.rootView.setTag(holder);
        }
        // Binding runs on both paths, so a reused holder is always refilled with the current group
        // and position.
        holder.bind(getGroupItem(groupPosition), groupPosition);
        return holder.rootView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableChildHolder holder = convertView == null ? null : (ExpandableChildHolder) convertView.getTag();
        if (holder == null) {
            // Mirrors the group path: create a holder only when the view has none, tag its
            // itemView, then bind below.
            holder = onCreateChildHolder(parent.getContext(), getChildType(groupPosition, childPosition));
            holder.itemView.setTag(holder);
        }
        // Both the group and the child are passed; either one is null for an out-of-range
        // position.
        holder.bind(getGroupItem(groupPosition), getChildItem(groupPosition, childPosition), groupPosition, childPosition);
        return holder.itemView;
    }
}
