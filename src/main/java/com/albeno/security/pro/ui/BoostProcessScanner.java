/*
 * Runs a quick process scan and turns its results into up to two selectable groups, running
 * processes and hibernation candidates, reporting them to a ProcessScanListener. Scan callbacks
 * post their work to a worker looper, which owns the process lists, group list, count and selected
 * memory; after each rebuild a copy of the groups goes to a handler on the thread that built the
 * scanner. Progress rebuilds send message 1 and the finished scan sends message 2 with the
 * duration. The running list from onRunningUpdated becomes the second group, and only the final
 * rebuild records the selected processes.
 */
package com.albeno.security.pro.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.apus.taskmanager.processclear.ProcessClearTask;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.albeno.global.utils.StringSetUtils;
import com.albeno.security.pro.R;

import taltetra.DeviceStateHelper;
import taltetra.LooperProvider;
import taltetra.SelectableGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 进程扫描
 */

public class BoostProcessScanner {

    /**
     * 回调接口
     */
    public interface ProcessScanListener {
        /**
         * Runs on the thread that built the scanner, after each progress rebuild. groups is a
         * copy of the scanner's list, taken right after that rebuild.
         */
        void onProcessListUpdated(int processes, List<SelectableGroup> groups);
        /**
         * Called after the final rebuild with the scan's duration, the process count and a copy of
         * the groups.
         */
        void onScanCompleted(long duration, int processes, List<SelectableGroup> groups);
    }

    /**
     * 上下文
     */
    private Context context;
    /**
     * 回调接口
     */
    private ProcessScanListener listener;
    /**
     * 进程分组
     */
    private final List<SelectableGroup> groups = new ArrayList<>();
    /**
     * 运行进程列表
     */
    private final ArrayList<ProcessRunningInfo> runningProcesses = new ArrayList<>();
    /**
     * 选中的进程列表
     */
    private final List<ProcessRunningInfo> hibernateProcesses = new ArrayList<>();
    /**
     * 进程数量
     */
    private int processCount;
    /**
     * 扫描时长
     */
    private long scanDuration;
    /**
     * handler
     */
    private Handler uiHandler;
    /**
     * handler
     */
    private Handler workerHandler = null;
    /**
     * 不进行清理的进程列表 (白名单列表)
     */
    private Set<String> ignoredPackages;
    /**
     * 是否选中，默认不选中
     */
    private boolean includeHibernate = false;

    /**
     * 选中列表总共占用内存
     */
    private long selectedMemory = 0L;


    /**
     * A stringSetResId above zero loads the ignored package set; otherwise no package is ignored.
     * The UI handler uses the current thread's looper, so the scanner must be built on a thread
     * that has one.
     */
    public BoostProcessScanner(Context context, int stringSetResId) {
        this.uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Message 1 carries a progress snapshot and message 2 the final one; processCount
                // and scanDuration are read when the message is handled, not when it was sent.
                switch (msg.what) {
                    case 1 :
                        if (BoostProcessScanner.this.listener != null) {
                            BoostProcessScanner.this.listener.onProcessListUpdated(BoostProcessScanner.this.processCount, (List<SelectableGroup>) msg.obj);
                        }
                        break;
                    case 2 :
                        if (BoostProcessScanner.this.listener != null) {
                            BoostProcessScanner.this.listener.onScanCompleted(BoostProcessScanner.this.scanDuration, BoostProcessScanner.this.processCount, (List<SelectableGroup>) msg.obj);
                        }
                        break;
                    default :
                        break;
                }
            }
        };
        this.context = context;

        if (stringSetResId > 0) {
            this.ignoredPackages = StringSetUtils.loadStringSet(this.context, stringSetResId);
        }

        // Every rebuild and running-list update runs on this looper, so they never overlap one
        // another.
        this.workerHandler = new Handler(LooperProvider.getLooper());
    }

    /**
     * Each call builds a new ProcessClearTask; quick mode and hibernated processes are both turned
     * on before start.
     */
    public void startScan(){
        ProcessClearTask scanner = new ProcessClearTask(
                this.context,
                new ProcessClearTask.ProcessClearListener() {


                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onScanFinished(long duration,
                                               int processes, final List<ProcessRunningInfo> list) {

                        // Stored on the callback's thread before the rebuild is queued, and read
                        // later when message 2 is handled.
                        BoostProcessScanner.this.scanDuration = duration;

                        BoostProcessScanner.this.workerHandler.post(new Runnable() {

                            public void run() {
                                // The final rebuild passes hibernateProcesses as the list that
                                // collects selected processes, so it is refilled here from both
                                // groups.
                                BoostProcessScanner.this.buildGroups(list, BoostProcessScanner.this.runningProcesses, BoostProcessScanner.this.hibernateProcesses);

                                if (uiHandler != null) {
                                    // A copy is sent so later rebuilds do not change the
                                    // listener's list; the group objects inside it are still
                                    // shared.
                                    uiHandler.obtainMessage(2, new ArrayList<>(groups)).sendToTarget();
                                }
                            }
                        });
                    }

                    @Override
                    public void onRunningUpdated(final List<ProcessRunningInfo> sender) {
                        // Queued on the same looper as the rebuilds, so a later rebuild sees the
                        // replaced running list; a null list keeps the old one.
                        workerHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (sender != null) {
                                    runningProcesses.clear();
                                    runningProcesses.addAll(sender);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final List<ProcessRunningInfo> list) {
                        BoostProcessScanner.this.workerHandler.post(new Runnable() {

                            public void run() {
                                // Progress rebuilds pass no selected list, so hibernateProcesses
                                // keeps the result of the last final rebuild.
                                BoostProcessScanner.this.buildGroups(list, BoostProcessScanner.this.runningProcesses, null);

                                if (uiHandler != null) {
                                    uiHandler.obtainMessage(1, new ArrayList<>(groups)).sendToTarget();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String message) {
                    }
                });

        //快速模式
        scanner.setQuickMode(true);

        scanner.setIncludeHibernated(true);

        scanner.start(true);
    }


    /**
     * 将进程列表分组后添加到groups
     * @param available 扫描到的进程
     * @param appendedList 追加分组的进程
     * @param selectedList 收集选中的进程，可为null
     */
    private void buildGroups(List<ProcessRunningInfo> available, List<ProcessRunningInfo> appendedList, List<ProcessRunningInfo> selectedList) {

        // Cleared first so selectedList holds only this build's selected processes.
        if (selectedList != null) {
            selectedList.clear();
        }

        // Summed afresh over both groups on every build.
        this.selectedMemory = 0L;

        SelectableGroup runningGroup = null;
        SelectableGroup hibernateGroup = null;

        List<ProcessRunningInfo> runningSelected = null;
        List<ProcessRunningInfo> hibernateSelected = null;
        List<ProcessRunningInfo> runningUnselected;
        List<ProcessRunningInfo> hibernateUnselected;

        List<ProcessRunningInfo> runningAll = null;
        List<ProcessRunningInfo> hibernateAll = null;

        // Counts every process in both lists, ignored or not.
        int processCount = 0;

        if (available != null) {
            //一个新的运行列表
            runningAll = new ArrayList();
            //选中的进程
            runningSelected = new ArrayList();
            //未选中的进程
            runningUnselected = new ArrayList();

            //遍历所有的进程列表
            for (ProcessRunningInfo child : available) {

                //是否在忽略列表中
                boolean ignored = this.ignoredPackages != null && this.ignoredPackages.contains(child.packageName);

                // Ignored packages are always unchecked; others take their state from
                // isCheckedByUserBehavior. For example processes using 100, 50 and 80, with the 80
                // one ignored and the others checked, give selectedMemory 150 and the order 100,
                // 50, 80.
                if (ignored) {
                    child.setIsChecked(false);
                } else {
                    //新的数据是自动选中  还是 手动选中的
                    boolean checked = child.isCheckedByUserBehavior();
                    child.setIsChecked(checked);
                }

                child.isTimeShown = false;

                if (child.isChecked()) {
                    this.selectedMemory += child.useMemory;
                    runningSelected.add(child);
                } else {
                    runningUnselected.add(child);
                }
                ++processCount;
            }

            // 按使用内存按从高到低重排序
            sortByMemory(runningSelected);

            // Selected processes go into selectedList in descending memory order, ahead of any
            // from the second group.
            if (selectedList != null) {
                selectedList.addAll(runningSelected);
            }

            sortByMemory(runningUnselected);

            runningAll.clear();
            runningAll.addAll(runningSelected);
            runningAll.addAll(runningUnselected);
        }

        //支持深冬并且列表不为空
        if (DeviceStateHelper.isHibernateSupported() && appendedList != null) {
            hibernateAll = new ArrayList();
            hibernateSelected = new ArrayList();
            hibernateUnselected = new ArrayList();

            for (ProcessRunningInfo child : appendedList) {
                boolean ignored = this.ignoredPackages != null && this.ignoredPackages.contains(child.packageName);

                if (ignored) {
                    child.setIsChecked(false);
                } else {
                    // Unlike the first group, a process here is checked only when includeHibernate
                    // is true, so by default none are selected and none add to selectedMemory.
                    boolean checked = this.includeHibernate && child.isCheckedByUserBehavior();
                    child.setIsChecked(checked);
                }

                if (child.isChecked()) {
                    this.selectedMemory += child.useMemory;
                    hibernateSelected.add(child);
                } else {
                    hibernateUnselected.add(child);
                }

                ++processCount;
            }

            sortByMemory(hibernateSelected);
            if (selectedList != null) {
                selectedList.addAll(hibernateSelected);
            }

            sortByMemory(hibernateUnselected);
            hibernateAll.clear();
            hibernateAll.addAll(hibernateSelected);
            hibernateAll.addAll(hibernateUnselected);
        }

        List<SelectableGroup> tempGroups = new ArrayList();
        // Existing group objects are found by type, 0 for running and 2 for hibernation, and
        // reused so the same objects carry over between builds.
        tempGroups.addAll(this.groups);

        if (tempGroups.size() > 0) {
            Iterator iterator = tempGroups.iterator();

            while (iterator.hasNext()) {
                SelectableGroup group = (SelectableGroup) iterator.next();
                switch (group.type) {
                    case 0:
                        runningGroup = group;
                        break;
                    case 2:
                        hibernateGroup = group;
                }
            }
        }

        tempGroups.clear();

        if (runningAll != null) {
            // A new running group gets only a title here; its type is not set.
            if (runningGroup == null) {
                runningGroup = new SelectableGroup();
                runningGroup.title = this.context.getString(R.string.string_boost_main_group_item_running_process);
            }

            runningGroup.children = runningAll;
            runningGroup.setSelectedChildren(runningSelected);
        }

        // A group with no children is left out of the new list, even if it was there before.
        if (runningGroup != null) {
            List children = runningGroup.getChildrenList();
            if (children != null && children.size() > 0) {
                tempGroups.add(runningGroup);
            }
        }

        if (hibernateAll != null) {
            if (hibernateGroup == null) {
                hibernateGroup = new SelectableGroup();
                hibernateGroup.title = this.context.getString(R.string.string_boost_furthur_hibernation);
                hibernateGroup.type = 2;
            }

            hibernateGroup.children = hibernateAll;
            hibernateGroup.setSelectedChildren(hibernateSelected);
        }

        if (hibernateGroup != null) {
            List children = hibernateGroup.getChildrenList();
            if (children != null && children.size() > 0) {
                tempGroups.add(hibernateGroup);
            }
        }

        // The shared list is replaced only after both groups are ready, and the count is stored
        // with it.
        this.groups.clear();
        this.groups.addAll(tempGroups);
        this.processCount = processCount;
    }

    /**
     * Sorts in place by useMemory, largest first: for 300 and 120, 120 minus 300 is negative, so
     * 300 comes first.
     */
    private void sortByMemory(List<ProcessRunningInfo> children) {
        Collections.sort(children, new Comparator() {

            public int compareByMemory(ProcessRunningInfo first, ProcessRunningInfo second) {
                return second.useMemory - first.useMemory;
            }

            @Override
            public int compare(Object first, Object second) {
                return this.compareByMemory((ProcessRunningInfo) first, (ProcessRunningInfo) second);
            }
        });
    }

    public void setListener(ProcessScanListener listener) {
        this.listener = listener;
    }

    public ProcessScanListener getListener() {
        return this.listener;
    }

    /**
     * Returns the live list, refilled on the worker looper by each final rebuild.
     */
    public List<ProcessRunningInfo> getHibernateProcesses() {
        return this.hibernateProcesses;
    }

    /**
     * Holds the total from the most recent build, progress or final.
     */
    public long getSelectedMemory() {
        return this.selectedMemory;
    }

    /**
     * Takes effect at the next rebuild; existing groups are not rechecked.
     */
    public void setIncludeHibernate(boolean includeHibernate) {
        this.includeHibernate = includeHibernate;
    }


    /**
     * Returns null, not an empty list, when no running processes have been received.
     */
    public ArrayList<String> getRunningPackageNames() {
        if (this.runningProcesses != null && !this.runningProcesses.isEmpty()) {
            ArrayList<String> names = new ArrayList();

            Iterator iterator = this.runningProcesses.iterator();
            while (iterator.hasNext()) {
                ProcessRunningInfo process = (ProcessRunningInfo) iterator.next();
                names.add(process.packageName);
            }

            return names;
        } else {
            return null;
        }
    }

}
