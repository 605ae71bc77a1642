/*
 * Scans running processes through ProcessClearTask and turns the results into battery-save groups:
 * type 0 for checked apps, 1 for unchecked ones and 2 for the ignored list. Task callbacks are
 * posted to a work-looper Handler, where rebuildSections recomputes the groups, checked list,
 * count and memory total. A message to the Handler created in the constructor then passes these to
 * the ProcessClearListener. Group 2 reflects only the ignored list that arrived before a given
 * rebuild, since each rebuild reads ignoredProcesses as it stands.
 */
package taltetra;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.apus.security.R;
import com.apus.taskmanager.processclear.ProcessClearTask;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.albeno.global.utils.WhiteListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 数据管理
 * 分组类型：0 默认选中，1 可选，2 无法停止
 */

public class ProcessClearManager {

    private Context context;
    /**
     * Filled by WhiteListHelper only when whiteListType is above 0; while null, no process is
     * forced unchecked.
     */
    private Set<String> whitelist;
    private boolean autoSelect;
    private List<com.batterysave.data.model.BatteryGroup> sections;
    /**
     * Number of processes counted in the latest rebuild: every scanned process plus every ignored
     * one.
     */
    private int processCount;
    /**
     * All processes checked in the latest rebuild, from both the scan results and the ignored
     * list.
     */
    private List<ProcessRunningInfo> checkedProcesses;
    private BatteryIconsViewHolder.OnIconClickListener iconClickListener;
    private BatteryGroupViewHolder.GroupChildListener childClickListener;
    private ProcessClearListener listener;
    /**
     * Sum of useMemory over checked scanned processes and over every ignored process, checked or
     * not.
     */
    private long totalMemory;
    /**
     * Sent to the listener as the loading flag; both load and onScanFinished set it to false.
     */
    private boolean loading;
    private Handler uiHandler;
    private Handler workHandler;
    /**
     * Holds the latest BatteryGroup per type; each rebuild puts a new group object.
     */
    private final SparseArray<com.batterysave.data.model.BatteryGroup> sectionMap = new SparseArray<>();
    /**
     * Replaced as a whole by onIgnoredListLoaded on the work handler, and used as the group 2
     * source in every rebuild.
     */
    private final ArrayList<ProcessRunningInfo> ignoredProcesses = new ArrayList<>();
    /**
     * Package name to a random delay between 3 and 6, refilled on each rebuild.
     */
    private final Map<String, Integer> animationDelays = new HashMap<>();
    private final Random random = new Random();
    /**
     * Per-type process lists read by hasItems and changed by updateSelection; each rebuild
     * registers only types 0 and 2.
     */
    private final Map<Integer, List<ProcessRunningInfo>> childrenByType = new HashMap<>();

    public ProcessClearManager(Context context, int whiteListType) {

        this.context = context;
        if (whiteListType > 0) {
            this.whitelist = WhiteListHelper.getWhiteList(context, whiteListType);
        }
        // Message 1 follows a scan and carries the loading flag; message 2 follows a clean. The
        // listener is read when the message is handled.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 1: {
                        if (listener != null) {
                            listener.onDataChangedWithFlag(processCount, sections,
                                    checkedProcesses, loading);
                        }
                        break;
                    }
                    case 2: {
                        if (listener != null) {
                            listener.onDataChanged(processCount, sections, checkedProcesses);
                        }
                        break;
                    }
                }
            }
        };
        // Rebuilds run on this handler's looper, so they execute one at a time in posting order.
        workHandler = new Handler(LooperProvider.getWorkLooper());

    }

    public void setIconClickListener(BatteryIconsViewHolder.OnIconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    public void setChildClickListener(BatteryGroupViewHolder.GroupChildListener groupChildClickListener) {
        this.childClickListener = groupChildClickListener;
    }

    /**
     * 加载进程数据
     */
    public void load() {
        ProcessClearTask task = new ProcessClearTask(context, new ProcessClearTask.ProcessClearListener() {
            @Override
            public void onScanning(String pkgName) {

            }

            @Override
            public void onScanStart() {

            }

            @Override
            public void onCleanFinished(final long cleanRam, final int killCount, final List<ProcessRunningInfo> abortPkgs) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Processes the clean did not stop become the new input for group 0 and
                        // group 1.
                        rebuildSections(abortPkgs, ignoredProcesses);
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(2);
                        }
                    }
                });
            }

            @Override
            public void onScanFinished(final List<ProcessRunningInfo> list) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rebuildSections(list, ignoredProcesses);
                        loading = false;
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(1);
                        }
                    }
                });
            }

            @Override
            public void onIgnoredListLoaded(final List<ProcessRunningInfo> list) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            ignoredProcesses.clear();
                            ignoredProcesses.addAll(list);
                        }
                    }
                });
            }
        });
        // The task is configured before start: it scans system processes, filters the whitelist
        // and does not clean automatically.
        loading = false;
        task.setScanSystem(true);
        task.setFilterWhiteList(true);
        task.setAutoClean(false);
        task.start(true);
    }

    /**
     * 重新构建显示的数据
     */
    private void rebuildSections(List<ProcessRunningInfo> appCpuInfo, List<ProcessRunningInfo> runningInfo) {
        totalMemory = 0;
        int ramCount = 0;
        final List<ProcessRunningInfo> autoSelected = new ArrayList<ProcessRunningInfo>();
        final List<ProcessRunningInfo> autoStart_safe = new ArrayList<ProcessRunningInfo>();
        final List<ProcessRunningInfo> autoStart_optional = new ArrayList<ProcessRunningInfo>();
        final List<ProcessRunningInfo> ignoredList = new ArrayList<ProcessRunningInfo>();
        if (!(appCpuInfo == null || appCpuInfo.isEmpty())) {

            for (ProcessRunningInfo pi : appCpuInfo) {
                ramCount += 1;
                // True only when a whitelist exists and contains the package: such processes are
                // unchecked, and all others take their default check state.
                if (!(whitelist == null || !whitelist.contains(pi.packageName))) {
                    pi.setIsChecked(false);
                } else {
                    pi.setIsChecked(pi.isCheckedByDefault());
                }
                pi.isTimeShown = false;
                // Checked processes go to group 0, the checked list and the memory total;
                // unchecked ones go to group 1 and add no memory.
                if (pi.isChecked()) {
                    totalMemory += pi.useMemory;
                    autoStart_safe.add(pi);
                    autoSelected.add(pi);
                } else {
                    autoStart_optional.add(pi);
                }
            }
        }
        if (!(runningInfo == null || runningInfo.isEmpty())) {
            for (ProcessRunningInfo info : runningInfo) {
                // Ignored processes are checked unless whitelisted; every one of them joins group
                // 2 and adds to memory and the count regardless of its check state.
                if (!(whitelist == null || !whitelist.contains(info.packageName))) {
                    info.setIsChecked(false);
                } else {
                    info.setIsChecked(true);
                }
                if (info.isChecked()) {
                    autoSelected.add(info);
                }
                ignoredList.add(info);
                totalMemory += info.useMemory;
                ramCount += 1;
            }
        }
        checkedProcesses = autoSelected;
        animationDelays.clear();
        childrenByType.clear();
        // These are the same list objects passed to buildSection below, so updateSelection later
        // edits them directly.
        childrenByType.put(0, autoStart_safe);
        childrenByType.put(2, ignoredList);
        final com.batterysave.data.model.BatteryGroup safeSection = buildSection(0, autoStart_safe);
        final com.batterysave.data.model.BatteryGroup ignoredSection = buildSection(2, ignoredList);
        final com.batterysave.data.model.BatteryGroup optionalSection = buildSection(1, autoStart_optional);
        // Display order is 0, 2, 1 with empty groups left out; for example, with no ignored
        // processes the result is [group 0, group 1].
        List<com.batterysave.data.model.BatteryGroup> sections = new ArrayList<com.batterysave.data.model.BatteryGroup>();
        if (safeSection != null) {
            sections.add(safeSection);
        }
        if (ignoredSection != null) {
            sections.add(ignoredSection);
        }
        if (optionalSection != null) {
            sections.add(optionalSection);
        }
        // The local list shadows the field, so the field is assigned explicitly.
        processCount = ramCount;
        this.sections = sections;
    }

    /**
     * With an empty list this returns null; otherwise it returns a new group, which also
     * replaces the one held for the type.
     */
    private com.batterysave.data.model.BatteryGroup buildSection(int type, List<ProcessRunningInfo> list) {
        com.batterysave.data.model.BatteryGroup section = null;
        if (!list.isEmpty()) {
            if (section == null) {
                section = new com.batterysave.data.model.BatteryGroup(type);
                sectionMap.put(type, section);
            }
            if (section.children == null) {
                section.children = new ArrayList<>();
            }
            // The new group starts empty, so rows from the previous rebuild do not remain.
            section.children.clear();
            section.groupListener = childClickListener;
            // Type 0 starts fully checked with no text row, type 2 gets a description row and
            // starts fully checked, and type 1 gets a tips row and starts with nothing checked.
            switch (type) {
                case 0: {
                    section.checkedApps = new HashSet<>(list);
                    break;
                }
                case 2: {
                    com.batterysave.data.model.BatteryTextChild desc = new com.batterysave.data.model.BatteryTextChild();
                    desc.text = context.getResources().getString(R.string.string_battery_item_group_unstop_desc);
                    section.children.add(desc);
                    section.checkedApps = new HashSet<>(list);
                    break;
                }
                case 1: {
                    com.batterysave.data.model.BatteryTextChild tips = new com.batterysave.data.model.BatteryTextChild();
                    tips.text = context.getResources().getString(R.string.string_battery_item_child_tips_str);
                    section.children.add(tips);
                    section.checkedApps = new HashSet<>();
                    break;
                }
            }
            // allApps and childCount count every list entry, including null entries that get no
            // icon.
            section.allApps = new HashSet<>(list);
            section.childCount = list.size();
            com.batterysave.data.model.BatteryIconsChild child = null;
            for (int i = 0; i < list.size(); i++) {
                ProcessRunningInfo app = list.get(i);
                boolean valid = true;
                if (app == null) {
                    valid = false;
                }
                if (valid) {
                    // nextInt(4) + 3 gives 3 to 6; a package appearing in two groups keeps the
                    // value from the later call.
                    int delay = random.nextInt(4) + 3;
                    animationDelays.put(app.packageName, delay);
                    // Icons are packed three per BatteryIconsChild after any text row; for
                    // example, 7 apps give rows of 3, 3 and 1.
                    if (child == null) {
                        child = new com.batterysave.data.model.BatteryIconsChild();
                        child.listener = iconClickListener;
                        child.apps = new ArrayList<>();
                        section.children.add(child);
                    }
                    // The label is resolved once and stored on the process info for later binds.
                    if (TextUtils.isEmpty(app.label)) {
                        app.label = app.getLabel(context);
                    }
                    child.apps.add(app);
                    // 每行最多显示 3 个图标
                    if (child.apps.size() == 3) {
                        child = null;
                    }
                }
            }

        }
        return section;
    }

    /**
     * Returns the live map, whose contents change on the next rebuild.
     */
    public Map<String, Integer> getAnimationDelays() {
        return animationDelays;
    }

    public void setListener(ProcessClearListener listener) {
        this.listener = listener;
    }

    public ProcessClearListener getListener() {
        return listener;
    }

    public void setAutoSelect(boolean select) {
        this.autoSelect = select;
    }

    /**
     * All three checks read childrenByType, so they reflect the latest rebuild plus any
     * updateSelection calls.
     */
    public boolean hasUnstoppedApps() {
        return hasItems(2);
    }

    public boolean hasSafeApps() {
        return hasItems(0);
    }

    public boolean hasOptionalApps() {
        return hasItems(1);
    }

    private boolean hasItems(int type) {
        List<ProcessRunningInfo> elements = childrenByType.get(type);
        return !(elements == null || elements.isEmpty());
    }

    /**
     * 更新分组中的选中状态
     */
    public void updateSelection(int groupType, ProcessRunningInfo info, boolean isChecked) {
        // Adds or removes the info in that type's list, ignoring a duplicate check; a list is
        // created only for a check on an absent type. The group's allApps and checkedApps were
        // copied into new sets at build time, so they stay unchanged.
        final List<ProcessRunningInfo> elements = childrenByType.get(groupType);
        if (elements != null) {
            if (isChecked) {
                if (!elements.contains(info)) {
                    elements.add(info);
                }
            } else if (elements.contains(info)) {
                elements.remove(info);
            }
        } else if (isChecked) {
            final List<ProcessRunningInfo> list = new ArrayList<ProcessRunningInfo>();
            list.add(info);
            childrenByType.put(groupType, list);
        }
    }

    /**
     * onDataChangedWithFlag follows a scan and carries the loading flag; onDataChanged follows a
     * clean.
     */
    public interface ProcessClearListener {
        void onDataChanged(int count, List<com.batterysave.data.model.BatteryGroup> sections, List<ProcessRunningInfo> checked);

        void onDataChangedWithFlag(int count, List<com.batterysave.data.model.BatteryGroup> sections, List<ProcessRunningInfo> checked, boolean ramLoading);
    }

}
