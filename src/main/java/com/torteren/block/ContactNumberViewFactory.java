/*
 * Creates number-picking rows by source: type 1 comes from contacts with UserInfoHolder, 2 from
 * the call log with CallInfoViewHolder, and 3 from SMS with SmsViewHolder. Any other type gives a
 * null view and a null holder.
 */
package com.torteren.block;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taltetra.CallInfoViewHolder;
import taltetra.SmsViewHolder;
import taltetra.UserInfoHolder;

public class ContactNumberViewFactory {
    /**
     * Passing parent with attachToRoot false applies the parent's layout params without attaching
     * the view; RecyclerView attaches it itself.
     */
    private static View createItemView(Context context,
                                       ViewGroup parent, int viewType) {

        View view = null;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_number_from_contacts,
                        parent, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_number_call_record,
                        parent, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_call_number_from_sms,
                        parent, false);
                break;
        }
        return view;
    }

    /**
     * Types outside 1 to 3 fall through both switches and return null.
     */
    public static RecyclerView.ViewHolder createViewHolder(
            Context context, ViewGroup parent, int viewType) {
        View view = createItemView(context, parent, viewType);

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 1:
                viewHolder = new UserInfoHolder(context, view);
                break;
            case 2:
                viewHolder = new CallInfoViewHolder(context, view);
                break;
            case 3:
                viewHolder = new SmsViewHolder(context, view);
                break;
        }

        return viewHolder;
    }
}
