/*
 * Runs the memory boost screen: a scanner fills an expandable list of running apps, the user
 * adjusts the checks, and a tap on the boost button hands the checked apps to a presenter that
 * plays the boost animation and then opens the result screen. Scan callbacks rebuild the shared
 * groups list with a fixed CPU cooler group at index 0, so every scanned group sits one position
 * further down. The boost button stays disabled until onScanCompleted and is disabled again once
 * the animation starts. The presenter's callbacks either start the boost or first show the
 * accessibility prompt, and BoostListener records the cleared result before showResult reads it.
 */
package com.albeno.security.pro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.service.BoostResult;
import com.albeno.security.pro.widget.BoostAnimation;
import com.apus.taskmanager.processclear.ProcessRunningInfo;

import taltetra.BaseCpuViewHolder;
import taltetra.GroupActionListener;
import taltetra.GroupProcessItemHolder;
import taltetra.ItemActionListener;
import taltetra.MemoryFormatter;
import taltetra.ProcessBoostHelper;
import taltetra.ProcessExpandableAdapter;
import taltetra.SelectableGroup;
import taltetra.TemperatureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The memory boost screen: the running apps grouped by BoostProcessScanner (the CPU row on top),
 * the user's choice, then the boost with its animation and the result.
 */
public class NotificationBoostActivity extends AppCompatActivity implements
        BoostProcessScanner.ProcessScanListener, GroupActionListener, ItemActionListener,
        ProcessExpandableAdapter.SelectionChangedListener, View.OnClickListener {

    /**
     * Main-thread handler used only to defer list refreshes in onSelectionChanged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private final List<SelectableGroup> groups = new ArrayList<>();
    private BoostProcessScanner scanner;
    private ProcessExpandableAdapter adapter;
    private BoostPresenter presenter;
    private ExpandableListView listView;
    private TextView memoryView;
    private View boostButton;
    private ViewGroup animationContainer;
    /**
     * Set by BoostListener when processes are cleared; null until then, in which case showResult
     * reports zero apps and zero memory.
     */
    private BoostResult.BoostResultItem result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_main);
        listView = (ExpandableListView) findViewById(R.id.boost_main_list);
        memoryView = (TextView) findViewById(R.id.boost_main_memory);
        boostButton = findViewById(R.id.boost_main_btn);
        animationContainer = (ViewGroup) findViewById(R.id.boost_main_animation_container);
        boostButton.setOnClickListener(this);
        // Stays disabled until the first full scan reports its default selection.
        boostButton.setEnabled(false);
        findViewById(R.id.iv_back).setOnClickListener(this);

        adapter = new ProcessExpandableAdapter(this, groups);
        adapter.setGroupListener(this);
        adapter.setChildListener(this);
        adapter.setSelectionListener(this);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(adapter);

        presenter = new BoostPresenter(this, "MemoryBoostPage");
        presenter.setListener(new BoostPresenter.MemoryBoostCallback() {
            @Override
            public void onShowResult() {
                startBoost();
            }

            @Override
            public void onShowPopup() {
                showAccessibilityPopup();
            }
        });

        scanner = new BoostProcessScanner(this, R.array.boost_ignore_packages);
        // The listener is set before the scan starts so no early callback is missed.
        scanner.setListener(this);
        scanner.startScan();
        updateMemory();
    }

    @Override
    protected void onDestroy() {
        // Detaches from the scanner so callbacks arriving after destruction no longer reach this
        // activity's views.
        if (scanner != null) {
            scanner.setListener(null);
        }
        super.onDestroy();
    }

    /**
     * Builds the fixed CPU cooler group with type 1 and one TemperatureInfo child; type 1 is what
     * onGroupCheckChanged uses to keep this group from being checked.
     */
    private SelectableGroup<TemperatureInfo> cpuGroup() {
        SelectableGroup<TemperatureInfo> group = new SelectableGroup<>();
        group.type = 1;
        group.title = getString(R.string.cpu_cooler);
        group.children = new ArrayList<>();
        group.children.add(new TemperatureInfo());
        return group;
    }

    /**
     * Replaces the list contents with the CPU group followed by the scanned groups and expands
     * every group; three scanned groups give four rows, indices 0 to 3.
     */
    private void showGroups(List<SelectableGroup> scanned) {
        groups.clear();
        groups.add(cpuGroup());
        groups.addAll(scanned);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onProcessListUpdated(int processes, List<SelectableGroup> scannedGroups) {
        showGroups(scannedGroups);
    }

    @Override
    public void onScanCompleted(long duration, int processes, List<SelectableGroup> scannedGroups) {
        showGroups(scannedGroups);
        List<ProcessRunningInfo> checked = new ArrayList<>();
        for (SelectableGroup group : scannedGroups) {
            checked.addAll(group.selectedChildren);
        }
        adapter.setCheckedInfos(checked);
        adapter.setMemory(scanner.getSelectedMemory());
        boostButton.setEnabled(true);
        updateMemory();
    }

    /**
     * Shows the checked count and memory; the adapter's figure is multiplied by 1024 before
     * formatting, so 51200 becomes 52428800.
     */
    private void updateMemory() {
        memoryView.setText(getString(R.string.boost_main_selected,
                adapter.getCheckedCount(), MemoryFormatter.formatSize(adapter.getMemory() * 1024)));
    }

    @Override
    public void onSelectionChanged() {
        // Posting defers the redraw until the adapter's current callback has returned, and keeps
        // it on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                updateMemory();
            }
        });
    }

    @Override
    public boolean isSelectionMode() {
        return true;
    }

    @Override
    public void onGroupCheckChanged(GroupProcessItemHolder holder, int pos, boolean checked, boolean isGroupChecked) {
        // checked is the box's state before the tap.
        if (groups.get(pos).type != 1) {
            adapter.setGroupChecked(pos, !checked);
        }
    }

    @Override
    public void onChildCheckChanged(BaseCpuViewHolder holder, int groupPos, int childPos, boolean checked) {
        // As with groups, checked is the old state, so the child is set to its inverse.
        adapter.setChildChecked(groupPos, childPos, !checked);
    }

    @Override
    public void onChildClick(BaseCpuViewHolder holder, int groupPos, int childPos) {
        // A row tap toggles the check only for process rows; the CPU row's TemperatureInfo is left
        // untouched.
        Object child = adapter.getChildItem(groupPos, childPos);
        if (child instanceof ProcessRunningInfo) {
            adapter.setChildChecked(groupPos, childPos, !((ProcessRunningInfo) child).isChecked());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.boost_main_btn) {
            // With nothing checked, the tap does nothing.
            if (adapter.getCheckedCount() > 0) {
                presenter.startBoost();
            }
        }
    }

    /**
     * Enabling opens the system accessibility settings without boosting; skipping stores the
     * declined flag and boosts right away.
     */
    private void showAccessibilityPopup() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.boost_accessibility_popup)
                .setPositiveButton(R.string.boost_accessibility_enable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.boost_accessibility_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsUtils.putBoolean(getApplicationContext(), ProcessBoostHelper.KEY_POPUP_DECLINED, true);
                        startBoost();
                    }
                })
                .show();
    }

    private void startBoost() {
        // Disabled so a second tap cannot start another boost while the animation runs.
        boostButton.setEnabled(false);
        presenter.startBoostAnimation(animationContainer, adapter.getCheckedInfos(), new BoostListener(), true);
    }

    private void showResult() {
        // Skips the result screen when the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        int count = result == null ? 0 : result.processCount;
        long freed = result == null ? 0 : result.freedMemory;
        Intent intent = new Intent(this, CommonResultNewActivity.class);
        intent.putExtra(CommonResultNewActivity.EXTRA_RESULT_TYPE, 301);
        // Freed memory is scaled by 1024 before formatting, as in updateMemory.
        intent.putExtra(CommonTransitionActivity.EXTRA_BOTTOM_TITLE, getString(R.string.boost_result_text, count, MemoryFormatter.formatSize(freed * 1024)));
        intent.putExtra("key_statistic_constants_from_source", "Memory Boost");
        CommonTransitionActivity.startWithTransition(this, intent);
        // Removing this screen means going back from the result does not return to it.
        finish();
    }

    /**
     * Animation and boost callbacks; only onProcessCleared and onComplete act, the rest do
     * nothing.
     */
    private class BoostListener extends BoostCallbackAdapter implements BoostAnimation.BoostAnimationListener {
        @Override
        public void onProcessCleared(BoostResult.BoostResultItem item, List<String> detailList) {
            result = item;
        }

        @Override
        public void onComplete() {
            showResult();
        }

        @Override
        public void onAnimationFinished() {
        }

        @Override
        public void onFinish(boolean close) {
        }

        @Override
        public void onCancel() {
        }
    }
}
