/*
 * Builds the holder for each row of Message Security's list; every row type inflates the same item
 * layout, and only the holder class differs.
 */
package com.lib.notification.ns;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.notification.R;

import taltetra.ChildItemView;
import taltetra.GroupItemView;
import taltetra.NotifyChildItem;

/**
 * The rows of Message Security's list: app headers, the read line and the messages.
 */
public class NotifyViewHolderFactory {

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_item, parent, false);
        // Only the child type gets a ChildItemView; every other view type, headers included, falls
        // through to GroupItemView.
        if (viewType == NotifyChildItem.TYPE_CHILD) {
            return new ChildItemView(context, view);
        }
        // Any type other than NotifyChildItem.TYPE_CHILD lands here.
        return new GroupItemView(context, view);
    }
}
