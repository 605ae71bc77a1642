package com.ui.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albeno.ui.listitem.ListChildItemForRubbish;

import java.util.List;

import taltetra.MemoryFormatter;

/**
 * The entries being cleaned, shown while they slide out one by one. Item ids follow the items,
 * so rows can be animated across a removal.
 */
public class ChosenItemAdapter extends ArrayAdapter<ListChildItemForRubbish> {

    public ChosenItemAdapter(Context context, List<ListChildItemForRubbish> items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public long getItemId(int position) {
        return position < getCount() ? System.identityHashCode(getItem(position)) : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ListChildItemForRubbish item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(MemoryFormatter.format(item.size));
        return view;
    }
}
