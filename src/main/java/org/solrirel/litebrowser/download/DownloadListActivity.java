/*
 * Lists the regular files in the download folder, newest first; a tap opens one and a long press
 * deletes it. refresh rebuilds the files list and the adapter rows from disk in the same sorted
 * order, so a row's position is also an index into files. It runs on every resume and after each
 * delete, so changes made while the screen was away show up.
 */
package org.solrirel.litebrowser.download;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import taltetra.FileActions;
import taltetra.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.solrirel.R;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;

/**
 * The files the browser saved to its download folder, newest first. A tap opens the file in an
 * app that views it; a long press deletes it.
 */
public class DownloadListActivity extends PrivacyBaseActivity {
    private ListView listView;
    /**
     * Replaced on each refresh; click positions index into it, so it must keep the adapter's row
     * order.
     */
    private List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        listView = (ListView) findViewById(R.id.lv_downloads);
        listView.setEmptyView(findViewById(R.id.tv_downloads_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileActions.openFile(DownloadListActivity.this, files.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The delete result is not checked: refresh rereads the folder, so a file that
                // stays on disk stays in the list.
                files.get(position).delete();
                refresh();
                // True consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // listFiles gives null when the folder is missing or unreadable; the list is then empty
        // and the empty view shows.
        File[] list = new File(FileUtils.getDownloadDir()).listFiles();
        files = new ArrayList<>();
        if (list != null) {
            for (File file : list) {
                // Subfolders are left out.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are swapped for descending order: a file modified at 2000 ms sorts
                // before one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<Map<String, String>> rows = new ArrayList<>();
        for (File file : files) {
            Map<String, String> row = new HashMap<>();
            row.put("name", file.getName());
            // Turns the byte count into short text for the locale, e.g. 1536 bytes as about 1.5
            // kB.
            row.put("size", Formatter.formatFileSize(this, file.length()));
            rows.add(row);
        }
        // The "name" and "size" keys fill the first and second text lines of each row.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "size"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
