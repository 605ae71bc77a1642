package com.android.commonlib.recycler;

/**
 * A list row that names its view type (the same contract as {@link ListItem}; every
 * {@link RecyclerItem} is one).
 */
public interface BaseRecyclerItem {
    int getType();
}
