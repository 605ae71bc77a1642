package com.android.commonlib.recycler;

/**
 * A typed recycler row (the same contract as {@link RecyclerItem}).
 */
public interface TypedItem extends RecyclerItem {
}
