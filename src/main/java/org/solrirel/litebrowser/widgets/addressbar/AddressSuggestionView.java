/*
 * Shows a tip line above a list of suggestion rows and opens the tapped row through the
 * controller. findSuggestions builds the rows: the trimmed typed text first, then bookmark and
 * history URLs whose URL or title contains the text, case-insensitively, without duplicates and
 * capped at MAX_ROWS. With nothing typed, bookmarks are skipped and the first history records fill
 * the list. Opening a row first reports it to the UI callback with onAddressBarFocused, then asks
 * the controller to open it; a tap outside the list reports null the same way. Nothing works until
 * setMainUiController is called.
 */
package org.solrirel.litebrowser.widgets.addressbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.solrirel.R;
import org.solrirel.litebrowser.bookmark.BookmarkHelper;
import org.solrirel.litebrowser.main.BrowserUiCallback;
import org.solrirel.litebrowser.main.MainUiController;

/**
 * The panel under the address bar while the user types: the typed text itself, then the
 * bookmarked and visited addresses that contain it (the latest visits when nothing is typed).
 * A tap opens the row.
 */
public class AddressSuggestionView extends FrameLayout {
    /**
     * The cap counts the typed text as a row: a typed query leaves room for seven URLs.
     */
    static final int MAX_ROWS = 8;

    private final ListView listView;
    private final TextView tips;
    /**
     * Backing list of the adapter; it is refilled in place and the adapter is told to redraw.
     */
    private final List<String> rows = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private MainUiController controller;

    public AddressSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tips = new TextView(context);
        tips.setText(R.string.browser_suggestion_tips);
        tips.setTextColor(0xFFFFFFFF);
        // 12 density-independent pixels converted to pixels, for example 36 on a density-3 screen.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tips.setPadding(pad, pad, pad, pad);
        content.addView(tips);
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(rows.get(position));
            }
        });
        content.addView(listView);
        // a tap on the dim part closes the panel
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports null, not a row, so the UI side closes the panel without opening
                // anything.
                BrowserUiCallback ui = controller == null ? null : controller.getUiCallback();
                if (ui != null) {
                    ui.onAddressBarFocused(null);
                }
            }
        });
    }

    public void setMainUiController(MainUiController controller) {
        this.controller = controller;
    }

    public void showSuggestions(String text) {
        rows.clear();
        rows.addAll(findSuggestions(getContext(), text));
        adapter.notifyDataSetChanged();
    }

    static List<String> findSuggestions(Context context, String text) {
        // Keeps first-seen order and drops repeats, so a URL that is both bookmarked and visited
        // appears once.
        Set<String> found = new LinkedHashSet<>();
        // Lowercased with a fixed locale so matching does not change with the device language;
        // null text counts as empty.
        String query = text == null ? "" : text.trim().toLowerCase(Locale.US);
        if (!query.isEmpty()) {
            // The typed text is kept in its original case, unlike the query used for matching.
            found.add(text.trim());
        }
        List<BookmarkHelper.Record> records = new ArrayList<>();
        // Bookmarks take part only when something is typed, and they come before history.
        if (!query.isEmpty()) {
            records.addAll(BookmarkHelper.getBookmarks(context));
        }
        records.addAll(BookmarkHelper.getHistory(context));
        for (BookmarkHelper.Record record : records) {
            // Checked before each record; since duplicates leave the size unchanged, they do not
            // use up rows.
            if (found.size() >= MAX_ROWS) {
                break;
            }
            if (query.isEmpty() || record.url.toLowerCase(Locale.US).contains(query)
                    || (record.title != null && record.title.toLowerCase(Locale.US).contains(query))) {
                found.add(record.url);
            }
        }
        return new ArrayList<>(found);
    }

    private void open(String row) {
        // Empty rows and a missing controller are ignored.
        if (controller == null || TextUtils.isEmpty(row)) {
            return;
        }
        BrowserUiCallback ui = controller.getUiCallback();
        if (ui != null) {
            ui.onAddressBarFocused(row);
        }
        controller.openUrl(row);
    }

    public void clear() {
        rows.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Releasing only empties the rows; the views and controller reference stay.
     */
    public void release() {
        clear();
    }

    public void setSuggestionTips(int visibility) {
        tips.setVisibility(visibility);
    }
}
