/*
 * Builds RecyclerView holders for the call-block settings list. createViewHolder first inflates
 * the row layout for the view type, then wraps it in that type's holder class. Type 0 is the
 * master switch, types 1 to 4 share a switch row, 5 to 8 share a next-arrow row and 10 is a gap.
 * Types 0 and 9 both build a CallGuardHolder, and any type outside 0 to 10 gives a null holder.
 */
package com.torteren.block;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taltetra.CallGuardHolder;
import taltetra.CallMarkHolder;
import taltetra.ClearRecordViewHolder;
import taltetra.FeedbackViewHolder;
import taltetra.FloatWindowSwitchViewHolder;
import taltetra.InterceptListViewHolder;
import taltetra.MissCallHolder;
import taltetra.SpacerViewHolder;
import taltetra.TitleViewHolder;
import taltetra.UploadMarkHolder;

public class CallBlockSettingViewFactory {
    /**
     * Returns null for a type it has no case for.
     */
    private static View createItemView(Context context,
                                       ViewGroup parent, int viewType) {

        View view = null;
        switch (viewType) {
            case 0:
                // For example, viewType 0 inflates the master-switch layout here and becomes a
                // CallGuardHolder below.
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_block_setting_master_switch,
                        parent, false);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_block_setting_switch,
                        parent, false);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_block_setting_next,
                        parent, false);
                break;
            case 10:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_block_setting_gap,
                        parent, false);
                break;
        }

        return view;
    }

    /**
     * The holder receives the inflated view and the same Context. A type with no case leaves the
     * result null, so callers must pass only listed types.
     */
    public static RecyclerView.ViewHolder createViewHolder(
            Context context, ViewGroup parent, int viewType) {
        View view = createItemView(context, parent, viewType);

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0:
                viewHolder = new CallGuardHolder(context, view);
                break;
            // Types 1 to 4 each get their own holder over the same switch layout, so only the
            // holder class tells these rows apart.
            case 1:
                viewHolder = new FloatWindowSwitchViewHolder(context, view);
                break;
            case 2:
                viewHolder = new CallMarkHolder(context, view);
                break;
            case 3:
                viewHolder = new MissCallHolder(context, view);
                break;
            case 4:
                viewHolder = new UploadMarkHolder(context, view);
                break;
            // Types 5 to 8 likewise share the next-arrow layout and differ only in holder.
            case 5:
                viewHolder = new ClearRecordViewHolder(context, view);
                break;
            case 6:
                viewHolder = new InterceptListViewHolder(context, view);
                break;
            case 7:
                viewHolder = new TitleViewHolder(context, view);
                break;
            case 8:
                viewHolder = new FeedbackViewHolder(context, view);
                break;
            case 9:
                viewHolder = new CallGuardHolder(context, view);
                break;
            case 10:
                viewHolder = new SpacerViewHolder(context, view);
                break;
        }

        return viewHolder;
    }
}
