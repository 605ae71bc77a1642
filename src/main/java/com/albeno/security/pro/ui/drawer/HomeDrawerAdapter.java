package com.albeno.security.pro.ui.drawer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.commonlib.recycler.RecyclerItem;

import taltetra.BaseHolder;
import taltetra.DrawerItem;
import taltetra.DrawerSingleHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's side drawer: DrawerItemFactory builds each row, which opens its own screen
 * and tells the listener (the home screen) its type.
 */
public class HomeDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types in drawer order; 0 is a divider line and 28 a gap.
     */
    static final int[] TYPES = {4, 1, 19, 29, 2, 3, 17, 18, 25, 11, 10, 30, 27, 24, 0, 5, 6, 16, 28, 7, 8, 9, 13, 15};

    private final Activity activity;
    private final List<RecyclerItem> items = new ArrayList<>();

    public HomeDrawerAdapter(Activity activity, DrawerSingleHolder.DrawerActionListener listener) {
        this.activity = activity;
        for (int type : TYPES) {
            DrawerItem item = new DrawerItem(type, listener);
            item.title = DrawerItemFactory.getItemTitle(activity, type);
            item.iconResId = DrawerItemFactory.getItemIcon(type);
            items.add(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DrawerItemFactory.createViewHolder(activity, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bind(items.get(position));
        // rows that show a live state (the security level) recount it
        ((BaseHolder) holder).refresh(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
