/*
 * Lists the user-installed apps other than this one, sorted by label, in a multiple-choice list
 * whose ticks come from the stored boost white list. The apps list and the label list share one
 * order, so a list position is also an index into apps. Each tap updates the set in memory and
 * saves all of it through WhiteListHelper.
 */
package com.albeno.security.pro.whitelist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.albeno.global.utils.WhiteListHelper;
import com.albeno.security.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * The user's boost ignore list: the installed apps, with the ignored ones ticked. Each tap saves
 * the list at once; the boost scan marks these apps as ignored.
 */
public class UserWhiteListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private final List<ApplicationInfo> apps = new ArrayList<>();
    private Set<String> ignored;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_white_list);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(getPackageName())) {
                apps.add(info);
            }
        }
        final List<String> labels = new ArrayList<>();
        Collections.sort(apps, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                return String.valueOf(a.loadLabel(pm)).compareToIgnoreCase(String.valueOf(b.loadLabel(pm)));
            }
        });
        // Labels are taken after sorting, so labels[i] names apps[i]. Building them before the
        // sort would tick and save the wrong apps.
        for (ApplicationInfo info : apps) {
            labels.add(String.valueOf(info.loadLabel(pm)));
        }
        ignored = WhiteListHelper.getWhiteList(this, WhiteListHelper.TYPE_BOOST);
        listView = (ListView) findViewById(R.id.white_list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < apps.size(); i++) {
            // Ticks rows by position, relying on that shared order. Packages in the stored set
            // that are no longer listed stay in it untouched.
            listView.setItemChecked(i, ignored.contains(apps.get(i).packageName));
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String pkg = apps.get(position).packageName;
        // In multiple-choice mode the list flips the row's check before it calls this listener, so
        // the state read here is the new one.
        if (listView.isItemChecked(position)) {
            ignored.add(pkg);
        } else {
            ignored.remove(pkg);
        }
        // Saves the whole set on every tap, so no separate save step is needed when the page
        // closes.
        WhiteListHelper.saveWhiteList(this, WhiteListHelper.TYPE_BOOST, ignored);
    }
}
