/*
 * Builds a single-choice drop-down of search engine names under an anchor view, with the current
 * engine checked and a tap storing the tapped engine. The popup is built once; each show call
 * replaces the list's adapter and click listener with ones for the engines passed in.
 */
package org.solrirel.litebrowser.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the search engines under the address bar; a tap makes that engine the
 * current one.
 */
public class SearchPanel extends PopupWindow {
    private final ListView listView;

    public SearchPanel(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setBackgroundColor(0xFFFFFFFF);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and outside touches allowed, a touch outside the popup dismisses
        // it; being focusable lets the back key close it too.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(View anchor, final Context context, final List<SEInfo> engines) {
        List<String> names = new ArrayList<>();
        SEInfo current = SearchUtils.getCurrentEngine(context);
        // Stays -1 when no engine matches by name, so no row is checked.
        int checked = -1;
        for (int i = 0; i < engines.size(); i++) {
            names.add(engines.get(i).name);
            // Engines are matched by name, not by object identity, since the current one is looked
            // up afresh from the configuration.
            if (current != null && current.name.equals(engines.get(i).name)) {
                checked = i;
            }
        }
        listView.setAdapter(new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Names were added in the same order as engines, so position indexes the tapped
                // engine directly.
                SearchUtils.setCurrentEngine(context, engines.get(position));
                dismiss();
            }
        });
        showAsDropDown(anchor);
    }
}
