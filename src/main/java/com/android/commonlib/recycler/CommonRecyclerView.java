package com.android.commonlib.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import taltetra.BaseHolder;

/**
 * A vertical list whose rows come from a {@link Callback}: load() (or startLoad()) asks the
 * callback to fill the rows, setItemList replaces them, refresh() redraws them. Each row's view
 * type is its item's getType(), and each holder (a BaseHolder) binds its row's item.
 */
public class CommonRecyclerView extends RecyclerView {
    private final List<Object> items = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private Callback callback;

    /**
     * Supplies the holders and the rows. Override createViewHolder (or onCreateViewHolder) and
     * loadItems (or loadData / onLoadItems, the same hook under other names).
     */
    public abstract static class Callback<T> {
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
            return onCreateViewHolder(context, parent, viewType);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return null;
        }

        public void loadItems(List<T> items) {
            loadData(items);
        }

        public void loadData(List<T> items) {
            onLoadItems(items);
        }

        public void onLoadItems(List<T> items) {
        }

        public void onLoadFinished() {
        }
    }

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new StableLinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Asks the callback for the rows and shows them. */
    @SuppressWarnings("unchecked")
    public void load() {
        if (callback == null) {
            return;
        }
        List<Object> loaded = new ArrayList<>();
        callback.loadItems(loaded);
        setItemList(loaded);
        adapter.notifyDataSetChanged();
        callback.onLoadFinished();
    }

    public void startLoad() {
        load();
    }

    public void setItemList(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public List<Object> getItemList() {
        return items;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        refresh();
    }

    public void notifyItemsChanged() {
        refresh();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            return item instanceof ListItem ? ((ListItem) item).getType() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return callback.createViewHolder(parent.getContext(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BaseHolder) {
                ((BaseHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
