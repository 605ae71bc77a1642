package com.android.commonlib.recycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import taltetra.BaseHolder;

/**
 * A vertical list whose rows its RecyclerCallback loads (refresh) and whose rows can be removed
 * one by one or all at once; each change tells the callback how many rows are left. Each row's
 * view type is its item's getType(), and each holder (a BaseHolder) binds its row's item.
 */
public class CommonRecyclerViewForActivity extends RecyclerView {
    private final List<RecyclerItem> items = new ArrayList<>();
    private RecyclerCallback callback;
    private Activity activity;

    public CommonRecyclerViewForActivity(Context context) {
        this(context, null);
    }

    public CommonRecyclerViewForActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return items.get(position).getType();
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return callback.createViewHolder(activity, parent, viewType);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                if (holder instanceof BaseHolder) {
                    ((BaseHolder) holder).bind(items.get(position));
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public void setCallback(RecyclerCallback callback) {
        this.callback = callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    // Loads the rows again from the callback.
    public void refresh() {
        items.clear();
        if (callback != null) {
            callback.loadItems(items);
        }
        getAdapter().notifyDataSetChanged();
        onItemsChanged();
    }

    public void clearItems() {
        items.clear();
        getAdapter().notifyDataSetChanged();
        onItemsChanged();
    }

    public void removeItem(RecyclerItem item) {
        int position = items.indexOf(item);
        if (position < 0) {
            return;
        }
        items.remove(position);
        getAdapter().notifyItemRemoved(position);
        if (callback != null) {
            callback.onItemRemoved(item);
        }
        onItemsChanged();
    }

    // Removes the row at position; the caller tells the adapter.
    public void removeItemAt(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        RecyclerItem item = items.remove(position);
        if (callback != null) {
            callback.onItemRemoved(item);
        }
    }

    public void onItemsChanged() {
        if (callback != null) {
            callback.onItemCountChanged(items.size());
        }
    }

    public int getCurrentListSize() {
        return items.size();
    }

    public List<RecyclerItem> getList() {
        return items;
    }
}
