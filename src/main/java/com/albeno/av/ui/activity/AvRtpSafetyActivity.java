/*
 * Lists the apps named in the "extra_list" parcelable extra by their labels. The title shows
 * either an empty-state text or a count. Entries that are not ApplicationInfo are ignored, so the
 * count is the number of labels actually shown.
 */
package com.albeno.av.ui.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.av.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that real-time protection found safe ("extra_list", their ApplicationInfo), opened
 * from the scene notification.
 */
public class AvRtpSafetyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_rtp_safety);
        List<Parcelable> list = getIntent().getParcelableArrayListExtra("extra_list");
        List<String> labels = new ArrayList<>();
        PackageManager pm = getPackageManager();
        if (list != null) {
            for (Parcelable p : list) {
                // Anything other than ApplicationInfo in the list is skipped, so it neither shows
                // nor counts.
                if (p instanceof ApplicationInfo) {
                    labels.add(String.valueOf(pm.getApplicationLabel((ApplicationInfo) p)));
                }
            }
        }
        TextView title = (TextView) findViewById(R.id.av_rtp_safety_title);
        // With three readable entries the title gets the string "3". With none, or without the
        // extra, it shows the empty text.
        title.setText(labels.isEmpty() ? getString(R.string.string_rtp_safety_empty)
                : getString(R.string.string_rtp_safety_title_notify, String.valueOf(labels.size())));
        ListView listView = (ListView) findViewById(R.id.av_rtp_safety_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }
}
