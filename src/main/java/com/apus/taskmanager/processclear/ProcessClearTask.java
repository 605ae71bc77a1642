package com.apus.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.SystemClock;

import com.albeno.global.utils.WhiteListHelper;
import com.albeno.security.pro.behavior.BehaviorRecorder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the running apps with their memory (ActivityManager) and, with auto clean, stops the
 * checked ones. Apps the system keeps in the foreground (a visible screen or a foreground service)
 * can't be stopped by a background kill: they come in a second list (the hibernation group of the
 * boost, the "unstoppable" group of the battery saver). Packages on the user's ignore list are
 * marked 103 and start unchecked.
 */
public class ProcessClearTask {

    /**
     * The boost list and the battery saver each listen to their own part of these events.
     */
    public static abstract class ProcessClearListener {
        public void onStart() {
        }

        public void onScanStart() {
        }

        public void onScanning(String pkgName) {
        }

        /** Stoppable apps, sent once before the final result. */
        public void onProgress(List<ProcessRunningInfo> list) {
        }

        /** Apps running in the foreground (only with setIncludeHibernated(true)). */
        public void onRunningUpdated(List<ProcessRunningInfo> list) {
        }

        /** Apps running in the foreground, which a background kill can't stop. */
        public void onIgnoredListLoaded(List<ProcessRunningInfo> list) {
        }

        public void onScanFinished(List<ProcessRunningInfo> list) {
        }

        public void onScanFinished(long duration, int processes, List<ProcessRunningInfo> list) {
        }

        /** Only with auto clean: the memory freed (KB), the apps stopped and those left running. */
        public void onCleanFinished(long cleanRam, int killCount, List<ProcessRunningInfo> abortPkgs) {
        }

        public void onError(String message) {
        }
    }

    private final Context context;
    private final ProcessClearListener listener;
    private boolean quickMode;
    private boolean includeHibernated;
    private boolean scanSystem;
    private boolean filterWhiteList = true;
    private boolean autoClean;

    public ProcessClearTask(Context context, ProcessClearListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void setQuickMode(boolean quickMode) {
        this.quickMode = quickMode;
    }

    public void setIncludeHibernated(boolean includeHibernated) {
        this.includeHibernated = includeHibernated;
    }

    public void setScanSystem(boolean scanSystem) {
        this.scanSystem = scanSystem;
    }

    public void setFilterWhiteList(boolean filterWhiteList) {
        this.filterWhiteList = filterWhiteList;
    }

    public void setAutoClean(boolean autoClean) {
        this.autoClean = autoClean;
    }

    /**
     * With async the scan runs on its own thread, else on the caller's; the listener is called on
     * that thread.
     */
    public void start(boolean async) {
        if (!async) {
            run();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProcessClearTask.this.run();
            }
        }, "process_clear").start();
    }

    private void run() {
        long begin = SystemClock.elapsedRealtime();
        listener.onStart();
        listener.onScanStart();
        List<ProcessRunningInfo> stoppable = new ArrayList<>();
        List<ProcessRunningInfo> foreground = new ArrayList<>();
        try {
            scan(stoppable, foreground);
        } catch (Exception e) {
            listener.onError(String.valueOf(e.getMessage()));
            return;
        }
        if (includeHibernated) {
            listener.onRunningUpdated(foreground);
        }
        listener.onIgnoredListLoaded(foreground);
        listener.onProgress(stoppable);
        listener.onScanFinished(stoppable);
        listener.onScanFinished(SystemClock.elapsedRealtime() - begin, stoppable.size() + foreground.size(), stoppable);
        if (autoClean) {
            long freed = 0;
            int killed = 0;
            List<ProcessRunningInfo> abort = new ArrayList<>(foreground);
            for (ProcessRunningInfo info : stoppable) {
                if (info.isCheckedByUserBehavior() && killProcess(context, info.packageName)) {
                    freed += info.useMemory;
                    killed++;
                } else {
                    abort.add(info);
                }
            }
            listener.onCleanFinished(freed, killed, abort);
        }
    }

    private void scan(List<ProcessRunningInfo> stoppable, List<ProcessRunningInfo> foreground) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        Set<String> ignored = filterWhiteList ? WhiteListHelper.getWhiteList(context, WhiteListHelper.TYPE_BOOST) : new HashSet<String>();
        Map<String, ProcessRunningInfo> found = new LinkedHashMap<>();
        Map<String, Boolean> inForeground = new LinkedHashMap<>();
        long now = SystemClock.elapsedRealtime();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] pkgs = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            for (String pkg : pkgs) {
                if (pkg == null || pkg.equals(context.getPackageName())) {
                    continue;
                }
                if (!scanSystem && isSystemApp(pm, pkg)) {
                    continue;
                }
                ProcessRunningInfo info = found.get(pkg);
                if (info == null) {
                    listener.onScanning(pkg);
                    info = new ProcessRunningInfo(pkg);
                    info.mScanTime = now;
                    if (ignored.contains(pkg)) {
                        info.mBwType = 103;
                    } else {
                        int state = BehaviorRecorder.getCheckState(context, pkg);
                        info.userCheckState = state;
                        if (state == 0) {
                            info.mBwType = 106;
                        } else if (state == 1) {
                            info.mBwType = 107;
                        }
                    }
                    found.put(pkg, info);
                    inForeground.put(pkg, false);
                }
                info.useMemory += readMemory(am, process.pid);
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
                    inForeground.put(pkg, true);
                }
            }
        }
        if (!quickMode) {
            for (ProcessRunningInfo info : found.values()) {
                info.getLabel(context);
            }
        }
        for (ProcessRunningInfo info : found.values()) {
            if (inForeground.get(info.packageName)) {
                info.checkedByDefault = false;
                foreground.add(info);
            } else {
                stoppable.add(info);
            }
        }
    }

    private static boolean isSystemApp(PackageManager pm, String pkg) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The process's total PSS in KB, 0 when the system gives none.
     */
    private static int readMemory(ActivityManager am, int pid) {
        try {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
            if (infos != null && infos.length > 0 && infos[0] != null) {
                return infos[0].getTotalPss();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Stops a package's background processes; false when the system refuses.
     */
    public static boolean killProcess(Context context, String pkg) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(pkg);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
