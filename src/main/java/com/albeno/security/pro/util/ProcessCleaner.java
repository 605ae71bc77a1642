package com.albeno.security.pro.util;

import android.content.Context;
import android.os.SystemClock;

import com.apus.taskmanager.processclear.ProcessClearTask;
import com.apus.taskmanager.processclear.ProcessRunningInfo;

import java.util.List;

/**
 * Stops a list of apps in the background; tag names the caller (for example "cpu_cool_down").
 */
public class ProcessCleaner {
    public interface Listener {
        void onProcessKilled(ProcessRunningInfo info);
    }

    private final Context context;
    private final String tag;
    private final Listener listener;

    public ProcessCleaner(Context context, String tag, Listener listener) {
        this.context = context;
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * Stops each app in turn, waiting delayMillis between two; returns how many were stopped.
     */
    public int killProcesses(List<ProcessRunningInfo> list, int delayMillis) {
        int killed = 0;
        if (list == null) {
            return 0;
        }
        for (ProcessRunningInfo info : list) {
            if (info == null || !ProcessClearTask.killProcess(context, info.packageName)) {
                continue;
            }
            killed++;
            if (listener != null) {
                listener.onProcessKilled(info);
            }
            if (delayMillis > 0) {
                SystemClock.sleep(delayMillis);
            }
        }
        return killed;
    }
}
