/*
 * Turns a list item type into a RecyclerView view holder. Types 1001 through 1007 all inflate
 * layout_notify_setting_item and wrap it in a SettingItemViewHolder that is given the type; any
 * other type yields null.
 */
package com.notification.scene;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taltetra.SettingItemViewHolder;

public class ViewHolderFactory {
    private static View createItemView(Context context, ViewGroup parent, int type) {
        View itemView = null;
        switch (type) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
                // attachToRoot is false because RecyclerView attaches the item view itself later,
                // while parent still supplies the layout params.
                itemView = LayoutInflater.from(context).inflate(R.layout.layout_notify_setting_item,
                        parent, false);
                break;
        }
        return itemView;
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int itemType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView = createItemView(context, parent, itemType);
        switch (itemType) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
                viewHolder = new SettingItemViewHolder(context, itemView, itemType);
                break;
            default:
                viewHolder = null;
        }
        return viewHolder;
    }
}
