/*
 * Builds the single mark-row type: viewType 1 inflates the mark layout and wraps it in a
 * PhoneMarkHolder. Every other type returns a null holder.
 */
package com.torteren.block;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taltetra.PhoneMarkHolder;

public class MarkItemViewFactory {
    /**
     * Only type 1 has a layout; other types get null.
     */
    private static View createItemView(Context context,
                                       ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case 1:

                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_mark,
                        parent, false);

                break;

        }

        return view;
    }

    /**
     * Both switches must stay in step, because the holder is built from whatever view
     * createItemView returns.
     */
    public static RecyclerView.ViewHolder createViewHolder(
            Context context, ViewGroup parent, int viewType) {
        View view = createItemView(context, parent, viewType);

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 1:
                viewHolder = new PhoneMarkHolder(context, view);
                break;
        }

        return viewHolder;
    }
}
