/*
 * Maps the call-block screen's view types to a row layout and a holder. Types 1 to 3 share one
 * switch layout with a holder per setting. Types 4 and 7 each inflate their own layout but both
 * use EmptyHolder. Type 5 is the add-number row handled by BlockListHolder, 6 is the
 * mark-contribution row, and other types give a null view and holder.
 */
package com.torteren.block;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taltetra.BlockAbroadHolder;
import taltetra.BlockCamouflageHolder;
import taltetra.BlockListHolder;
import taltetra.BlockStrangerHolder;
import taltetra.EmptyHolder;
import taltetra.MarkContributionHolder;

public class CallBlockViewFactory {
    private static View createItemView(Context context,
                                       ViewGroup parent, int viewType) {

        View view = null;
        switch (viewType) {
            case 1:
            case 2:
            case 3:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_block_switch,
                        parent, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_block,
                        parent, false);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_block_add_inter_number,
                        parent, false);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_block_mark_contribution,
                        parent, false);
                break;
            // Type 7 reuses the settings screen's gap layout.
            case 7:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_block_setting_gap,
                        parent, false);
                break;
        }

        return view;
    }

    public static RecyclerView.ViewHolder createViewHolder(
            Context context, ViewGroup parent, int viewType) {
        // The view is inflated before the holder is chosen, so both switches must list the same
        // types.
        View view = createItemView(context, parent, viewType);

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            // Types 1 to 3 differ only in holder; they share one layout.
            case 1:
                viewHolder = new BlockStrangerHolder(context, view);
                break;
            case 2:
                viewHolder = new BlockAbroadHolder(context, view);
                break;
            case 3:
                viewHolder = new BlockCamouflageHolder(context, view);
                break;
            // EmptyHolder serves two different layouts, types 4 and 7.
            case 4:
                viewHolder = new EmptyHolder(context, view);
                break;
            case 5:
                viewHolder = new BlockListHolder(context, view);
                break;
            case 6:
                viewHolder = new MarkContributionHolder(context, view);
                break;
            case 7:
                viewHolder = new EmptyHolder(context, view);
                break;
        }

        return viewHolder;
    }
}
