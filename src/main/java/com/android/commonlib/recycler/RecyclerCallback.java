package com.android.commonlib.recycler;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Supplies a CommonRecyclerViewForActivity with its holders and rows, and hears how many rows
 * are left and which one was removed.
 */
public interface RecyclerCallback {
    RecyclerView.ViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType);

    void loadItems(List<RecyclerItem> list);

    void onItemCountChanged(int count);

    void onItemRemoved(RecyclerItem item);
}
