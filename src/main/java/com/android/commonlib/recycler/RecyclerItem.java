package com.android.commonlib.recycler;

/**
 * A recycler row that names its view type (the same contract as {@link ListItem}).
 */
public interface RecyclerItem extends ListItem, BaseRecyclerItem {
}
