/*
 * Holds one junk group's header state and its children, and works out the group's selection and
 * byte totals from the children's checked flags. getLoadingGroups creates the four groups in the
 * loading state. Once a group is filled, any change to the children's checks should be followed by
 * refreshState so that checkState stays in step. A null children list is treated everywhere as an
 * empty group.
 */
package com.albeno.ui.listitem;

import android.content.Context;

import com.selritec.cache.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the junk scan page. displayType is the RubbishScanManager category whose result
 * fills it.
 */
public class ListGroupItemForRubbish {
    public static final int STATE_LOADING = 100;
    public static final int STATE_LOADED = 101;

    public static final int CHECK_NONE = 0;
    public static final int CHECK_SOME = 1;
    public static final int CHECK_ALL = 2;

    public int displayType;
    public int state = STATE_LOADING;
    public long size;
    public String title;
    public int checkState = CHECK_NONE;
    public List<ListChildItemForRubbish> children;

    public ListGroupItemForRubbish(int displayType, String title) {
        this.displayType = displayType;
        this.title = title;
    }

    /**
     * Display types 1 to 4, in this order; each group starts with STATE_LOADING, CHECK_NONE, a
     * size of 0 and null children.
     */
    public static List<ListGroupItemForRubbish> getLoadingGroups(Context context) {
        List<ListGroupItemForRubbish> groups = new ArrayList<>();
        groups.add(new ListGroupItemForRubbish(1, context.getString(R.string.rubbish_group_app_cache)));
        groups.add(new ListGroupItemForRubbish(2, context.getString(R.string.rubbish_group_residual)));
        groups.add(new ListGroupItemForRubbish(3, context.getString(R.string.rubbish_group_temp)));
        groups.add(new ListGroupItemForRubbish(4, context.getString(R.string.rubbish_group_apk)));
        return groups;
    }

    public boolean hasCheckedElement() {
        if (children != null) {
            for (ListChildItemForRubbish child : children) {
                if (child.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sums only the checked children: sizes of 100, 200 and 50 bytes with the first and last
     * checked give 150.
     */
    public long getSelectedSize() {
        long selected = 0;
        if (children != null) {
            for (ListChildItemForRubbish child : children) {
                if (child.isChecked()) {
                    selected += child.size;
                }
            }
        }
        return selected;
    }

    /**
     * Sets the group's check state from its children: none, some or all checked.
     */
    public void refreshState() {
        int count = 0;
        int total = children == null ? 0 : children.size();
        for (int i = 0; i < total; i++) {
            if (children.get(i).isChecked()) {
                count++;
            }
        }
        // With 3 children and 2 checked this gives CHECK_SOME; with no checked child, including an
        // empty or null list, it gives CHECK_NONE.
        checkState = count == 0 ? CHECK_NONE : (count == total ? CHECK_ALL : CHECK_SOME);
    }

    public void setChecked(boolean checked) {
        if (children != null) {
            for (ListChildItemForRubbish child : children) {
                child.setChecked(checked);
            }
        }
        refreshState();
    }

    /**
     * A copy of this group holding only the children left unchecked, that is the junk that stays
     * after cleaning the checked ones.
     */
    public ListGroupItemForRubbish removeCheckedElement(Context context) {
        // The copy shares the same child objects and does not duplicate them; its size is rebuilt
        // from the kept children only, so children of 100 and 200 bytes with the first checked
        // leave a group of 200 bytes.
        ListGroupItemForRubbish left = new ListGroupItemForRubbish(displayType, title);
        left.state = state;
        left.children = new ArrayList<>();
        if (children != null) {
            for (ListChildItemForRubbish child : children) {
                if (!child.isChecked()) {
                    left.children.add(child);
                    left.size += child.size;
                }
            }
        }
        // Every kept child is unchecked, so this always yields CHECK_NONE.
        left.refreshState();
        return left;
    }
}
