/*
 * Shows the running apps in the sections that ProcessClearManager delivers and lets the user tick
 * apps one icon at a time or a whole section at once. The sections list is shared with the
 * adapter, and each refresh from the manager replaces its content in place. Ticks are kept in each
 * group's checkedApps and passed on to the manager. The stop button turns on after data arrives
 * with the flagged callback. Stopping runs on a pool thread, then opens the result screen and
 * closes this page.
 */
package com.batterysave.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.WhiteListHelper;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.CommonResultNewActivity;
import com.albeno.security.pro.ui.CommonTransitionActivity;
import com.albeno.security.pro.util.ProcessCleaner;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.batterysave.data.model.BatteryGroup;
import com.batterysave.data.model.BatteryIconsChild;

import org.interlaken.common.thread.ThreadPool;

import taltetra.BatteryGroupViewHolder;
import taltetra.BatteryIconsViewHolder;
import taltetra.EventTracker;
import taltetra.ExpandableAdapter;
import taltetra.ProcessClearManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery saver: the running apps in ProcessClearManager's sections (stopped by default,
 * optional, can't be stopped); the user ticks apps and stops them.
 */
public class BatterySaverActivity extends AppCompatActivity implements ProcessClearManager.ProcessClearListener,
        BatteryIconsViewHolder.OnIconClickListener, BatteryGroupViewHolder.GroupChildListener, View.OnClickListener {
    /**
     * Set on every onCreate and never cleared here, so hasEntered reports whether the page has
     * been opened at least once.
     */
    private static final String KEY_ENTERED = "key_battery_saver_entered";

    /**
     * The adapter holds this same list object, so showSections must change its content and never
     * replace the reference, or the adapter would keep showing old rows.
     */
    private final List<BatteryGroup> sections = new ArrayList<>();
    private ProcessClearManager manager;
    private ExpandableAdapter adapter;
    private ExpandableListView listView;
    private TextView summaryView;
    private View stopButton;

    public static boolean hasEntered(Context context) {
        return PrefsUtils.getBoolean(context, KEY_ENTERED, false);
    }

    public static void start(Activity activity, String source) {
        Intent intent = new Intent(activity, BatterySaverActivity.class);
        intent.putExtra("key_statistic_constants_from_source", source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        PrefsUtils.putBoolean(getApplicationContext(), KEY_ENTERED, true);
        listView = (ExpandableListView) findViewById(R.id.battery_saver_list);
        summaryView = (TextView) findViewById(R.id.battery_saver_summary);
        stopButton = findViewById(R.id.battery_saver_btn);
        stopButton.setOnClickListener(this);
        // Stays off until onDataChangedWithFlag brings the scanned apps, so the user can't stop an
        // empty or half-loaded selection.
        stopButton.setEnabled(false);
        findViewById(R.id.iv_back).setOnClickListener(this);
        adapter = new ExpandableAdapter(this, sections);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(adapter);
        summaryView.setText(R.string.battery_saver_scanning);
        EventTracker.logPageView("PowerSaverPage", "Activity", getIntent().getStringExtra("key_statistic_constants_from_source"));

        // The listener and both click listeners are set before load, so any callbacks that load
        // makes reach this activity.
        manager = new ProcessClearManager(this, WhiteListHelper.TYPE_BOOST);
        manager.setListener(this);
        manager.setIconClickListener(this);
        manager.setChildClickListener(this);
        manager.load();
    }

    @Override
    public void onDataChanged(int count, List<BatteryGroup> groups, List<ProcessRunningInfo> checked) {
        showSections(groups);
    }

    /**
     * Only this callback turns the stop button on; onDataChanged refreshes the rows but leaves the
     * button as it was.
     */
    @Override
    public void onDataChangedWithFlag(int count, List<BatteryGroup> groups, List<ProcessRunningInfo> checked, boolean ramLoading) {
        showSections(groups);
        stopButton.setEnabled(true);
    }

    private void showSections(List<BatteryGroup> groups) {
        sections.clear();
        if (groups != null) {
            sections.addAll(groups);
        }
        adapter.notifyDataSetChanged();
        // Each refresh re-expands every group, so all sections always show open after new data.
        for (int i = 0; i < sections.size(); i++) {
            listView.expandGroup(i);
        }
        updateSummary();
    }

    /**
     * Groups of type 2 are skipped, so their ticks are neither counted nor stopped; a type 0 group
     * with 3 ticked apps and a type 2 group with 2 gives a list of 3.
     */
    private List<ProcessRunningInfo> checkedApps() {
        List<ProcessRunningInfo> list = new ArrayList<>();
        for (BatteryGroup group : sections) {
            if (group.type != 2) {
                list.addAll(group.checkedApps);
            }
        }
        return list;
    }

    /**
     * The app total sums childCount over every section, type 2 included, while the second figure
     * counts only the ticked apps that checkedApps returns.
     */
    private void updateSummary() {
        int apps = 0;
        for (BatteryGroup group : sections) {
            apps += group.childCount;
        }
        summaryView.setText(getString(R.string.battery_saver_summary, apps, checkedApps().size()));
    }

    @Override
    public void onItemClick(BatteryIconsChild model, int groupPosition, int childPosition, int iconPosition) {
        BatteryGroup group = sections.get(groupPosition);
        ProcessRunningInfo info = model.apps.get(iconPosition);
        // The new state comes from membership in the group's checkedApps rather than
        // info.isChecked(); contains matches by package name through ProcessRunningInfo.equals.
        boolean checked = !group.checkedApps.contains(info);
        info.setIsChecked(checked);
        if (checked) {
            group.checkedApps.add(info);
        } else {
            group.checkedApps.remove(info);
        }
        manager.updateSelection(group.type, info, checked);
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    @Override
    public void onGroupActionClick(BatteryGroup group, int groupPosition) {
        // Any unticked app makes this tick the whole group, and only a fully ticked group is
        // cleared: 2 of 5 ticked gives 5, while 5 of 5 gives 0.
        boolean checkAll = group.checkedApps.size() < group.allApps.size();
        group.checkedApps.clear();
        if (checkAll) {
            group.checkedApps.addAll(group.allApps);
        }
        for (ProcessRunningInfo info : group.allApps) {
            info.setIsChecked(checkAll);
            manager.updateSelection(group.type, info, checkAll);
        }
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.battery_saver_btn) {
            // The list is taken on the UI thread before the worker starts, so later ticks don't
            // change what gets stopped, and the button is turned off so another tap can't start a
            // second run.
            final List<ProcessRunningInfo> apps = checkedApps();
            stopButton.setEnabled(false);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the pool thread; the number it returns goes into the result screen's
                    // bottom title.
                    final int stopped = new ProcessCleaner(getApplicationContext(), "battery_saver", null).killProcesses(apps, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page may have been closed while the worker ran; then no result
                            // screen is opened.
                            if (isFinishing()) {
                                return;
                            }
                            Intent intent = new Intent(BatterySaverActivity.this, CommonResultNewActivity.class);
                            intent.putExtra(CommonResultNewActivity.EXTRA_RESULT_TYPE, 304);
                            intent.putExtra(CommonTransitionActivity.EXTRA_BOTTOM_TITLE, getString(R.string.battery_saver_result_text, stopped));
                            intent.putExtra("key_statistic_constants_from_source", "Power Saver");
                            CommonTransitionActivity.startWithTransition(BatterySaverActivity.this, intent);
                            // Finishing after the result screen starts means Back from the result
                            // doesn't return to this list.
                            finish();
                        }
                    });
                }
            });
        }
    }
}
