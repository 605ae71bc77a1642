/*
 * Inflates and wraps call-record list rows by view type. Types 0 to 2 are child record rows
 * sharing one layout and CallRecordViewHolder. 100 and 101 are group headers, 102 is a mark grid
 * row, and 20 and 21 are the tag group and tag rows. Unlisted types give a null view and holder.
 */
package com.torteren.block;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taltetra.CallRecordGroupViewHolder;
import taltetra.CallRecordViewHolder;
import taltetra.CallTagViewHolder;
import taltetra.EmptyViewHolder;
import taltetra.MarkPhoneGridViewHolder;

public class CallRecordViewFactory {

    private static View createItemView(Context context,
                                       ViewGroup parent, int viewType) {
        View view = null;

        // The child, tag and group types lie in separate ranges (0–2, 20–21, 100–102). A new type
        // is handled only after both switches get a case for it.
        switch (viewType) {
            case 0:
            case 1:
            case 2:

                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_record_child,
                        parent, false);

                break;
            case 20:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_tag_group,
                        parent, false);
                break;
            case 21:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_tag,
                        parent, false);
                break;
            case 100:
            case 101:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_record_group,
                        parent, false);
                break;
            case 102:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_record_strange,
                        parent, false);
                break;


        }
        return view;
    }

    public static RecyclerView.ViewHolder createViewHolder(
            Context context, ViewGroup parent, int viewType) {
        View view = createItemView(context, parent, viewType);

        RecyclerView.ViewHolder viewHolder = null;

        // Must list the same types as createItemView, so that every holder gets a view.
        switch (viewType) {
            case 0:
            case 1:
            case 2:

                viewHolder = new CallRecordViewHolder(context, view);

                break;
            // The tag group header has its own layout but no holder of its own, and uses
            // EmptyViewHolder.
            case 20:
                viewHolder = new EmptyViewHolder(context, view);
                break;
            case 21:
                viewHolder = new CallTagViewHolder(context, view);
                break;
            case 100:
            case 101:
                viewHolder = new CallRecordGroupViewHolder(context, view);
                break;
            // Type 102 inflates the strange-number layout into a MarkPhoneGridViewHolder.
            case 102:
                viewHolder = new MarkPhoneGridViewHolder(context, view);
                break;
        }

        return viewHolder;
    }
}
