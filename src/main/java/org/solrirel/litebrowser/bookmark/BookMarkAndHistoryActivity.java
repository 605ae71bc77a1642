/*
 * Two tabs share one ListView. showPage queries BookmarkHelper for the chosen page and builds a
 * new SimpleAdapter, and records keeps the same order as the rows, so taps and long presses use
 * the position to find the URL. A tap hands the URL back through setResult and closes the screen;
 * the first page comes from EXTRA_PAGE_INDEX.
 */
package org.solrirel.litebrowser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.solrirel.R;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;

/**
 * The bookmarks (page 0) and history (page 1) lists. A tap returns the row's URL to the browser
 * as the result ({@link #EXTRA_URL}); a long press deletes the row.
 */
public class BookMarkAndHistoryActivity extends PrivacyBaseActivity implements View.OnClickListener {
    public static final String EXTRA_PAGE_INDEX = "pageIndex";
    public static final String EXTRA_URL = "url";

    private TextView bookmarkTab;
    private TextView historyTab;
    private ListView listView;
    private int pageIndex;
    /**
     * Replaced on every showPage; it must stay index-aligned with the adapter's rows.
     */
    private List<BookmarkHelper.Record> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_history);
        bookmarkTab = (TextView) findViewById(R.id.tv_tab_bookmark);
        historyTab = (TextView) findViewById(R.id.tv_tab_history);
        listView = (ListView) findViewById(R.id.lv_records);
        listView.setEmptyView(findViewById(R.id.tv_records_empty));
        bookmarkTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position indexes records directly because the rows were built from it in the
                // same order and the list has no header rows.
                data.putExtra(EXTRA_URL, records.get(position).url);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // table() is read at press time, so the row is deleted from whichever list is on
                // screen.
                BookmarkHelper.delete(BookMarkAndHistoryActivity.this, table(), records.get(position).url);
                // Querying again realigns records and rows after the deletion.
                showPage(pageIndex);
                return true;
            }
        });
        showPage(getIntent().getIntExtra(EXTRA_PAGE_INDEX, 0));
    }

    @Override
    public void onClick(View v) {
        // Any click other than on the history tab shows the bookmarks.
        showPage(v.getId() == R.id.tv_tab_history ? 1 : 0);
    }

    private String table() {
        return pageIndex == 1 ? BookmarkHelper.TABLE_HISTORY : BookmarkHelper.TABLE_BOOKMARKS;
    }

    private void showPage(int index) {
        // Any index other than 1, such as 5 or -1, shows the bookmarks.
        pageIndex = index == 1 ? 1 : 0;
        bookmarkTab.setSelected(pageIndex == 0);
        historyTab.setSelected(pageIndex == 1);
        records = pageIndex == 1 ? BookmarkHelper.getHistory(this) : BookmarkHelper.getBookmarks(this);
        List<Map<String, String>> rows = new ArrayList<>();
        for (BookmarkHelper.Record record : records) {
            Map<String, String> row = new HashMap<>();
            row.put("title", record.title);
            row.put("url", record.url);
            rows.add(row);
        }
        // simple_list_item_2 shows the title on top and the URL below it.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "url"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
