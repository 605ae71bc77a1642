/*
 * Runs antivirus scans as Bolts background tasks and turns each task's progress-listener events
 * into callbacks for the caller. Single package or file scans put the target between
 * ScanTargetStart and ScanTargetEnd markers. List scans filter the records, put them between
 * AvInfoStart and AvInfoEnd markers and report progress as a percentage. Each task sits in the
 * running list from its start until its continuation removes it. stop empties that list, and this
 * is how a list scan's continuation tells a cancel from a normal end.
 */
package taltetra;

import android.content.Context;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.AvInfoEnd;
import com.albeno.av.lib.bean.AvInfoStart;
import com.albeno.av.lib.bean.ScanTarget;
import com.albeno.av.lib.bean.ScanTargetEnd;
import com.albeno.av.lib.bean.ScanTargetStart;
import com.avl.engine.AVLEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * The local scan engine behind AvScanManager. A list scan feeds AvInfo records to an
 * AvInfoScanTask; a single package or file goes through an AvScanTask. Both run in the
 * background and report on their own thread.
 */
public class AvScanEngine {

    /** 0 selects the AVL engine, the only one the scan tasks know. */
    public static int engineType = 0;

    /**
     * Never null: setConfig(null) puts a default back.
     */
    private ScanConfig config = new ScanConfig();
    /**
     * A null filter accepts every record.
     */
    private ScanFilter filter;
    /**
     * Holds AvInfoScanTask and AvScanTask objects and is guarded by its own lock.
     */
    private final List<Object> running = new ArrayList<>();

    public void init(Context context) {
        // First stores the context for code that is not handed one, then passes the application
        // context to the engine.
        AppContextHolder.init(context);
        AVLEngine.Init(context.getApplicationContext());
    }

    public void setConfig(ScanConfig config) {
        this.config = config != null ? config : new ScanConfig();
    }

    public void setFilter(ScanFilter filter) {
        this.filter = filter;
    }

    public String getVersion() {
        return AVLEngine.GetEngineVersion();
    }

    public void scanPackage(String packageName, AvScanCallback callback) {
        scanTarget(new ScanTarget(ScanTarget.CheckType.CHECK_PACKAGE, packageName), callback);
    }

    public void scanFile(String filePath, AvScanCallback callback) {
        scanTarget(new ScanTarget(ScanTarget.CheckType.CHECK_FILE, filePath), callback);
    }

    private void scanTarget(ScanTarget target, final AvScanCallback callback) {
        // A single slot, read in the continuation. A later result overwrites an earlier one.
        final AvInfo[] found = new AvInfo[1];
        ScanQueue<ScanTarget> queue = new ScanQueue<>();
        queue.add(new ScanTargetStart());
        queue.add(target);
        queue.add(new ScanTargetEnd());
        final AvScanTask task = new AvScanTask(queue, new ScanProgressListener() {
            @Override
            public void onScanTarget(ScanTarget target) {
            }

            @Override
            public void onScanResult(AvInfo result) {
                found[0] = result;
            }
        });
        // The continuation below waits on this source, which the task completes, rather than on
        // the task that callInBackground returns.
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        task.setCompletionSource(done);
        // The task is tracked before it starts, so a stop in the meantime cancels it.
        track(task, true);
        Task.callInBackground(task);
        done.getTask().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> t) {
                track(task, false);
                if (callback == null) {
                    return null;
                }
                AvInfo result = found[0];
                // If no result was reported, the caller gets onError and no onResult.
                if (result == null) {
                    callback.onError(new Exception("target not scanned"));
                    return null;
                }
                // A detection reports onVirusFound with the file path before onResult.
                if (!StringUtils.isEmpty(result.virusName)) {
                    callback.onVirusFound(result.filePath, result.virusName);
                }
                callback.onResult(result);
                return null;
            }
        });
    }

    /**
     * Reports onStart, then per record onProgress, onResult and, for a detection, onVirusFound;
     * then onFinish, or onCancel after stop.
     */
    public void scanList(final List<AvInfo> avInfoList, final AvScanListener listener) {
        final List<AvInfo> items = new ArrayList<>();
        if (avInfoList != null) {
            for (AvInfo info : avInfoList) {
                // Drops null records, system apps (systemApp 1) when config.skipSystemApps is set,
                // and records the filter rejects, all before the scan starts.
                if (info == null || (config.skipSystemApps && info.systemApp == 1)
                        || (filter != null && !filter.accept(info))) {
                    continue;
                }
                items.add(info);
            }
        }
        ScanQueue<AvInfo> queue = new ScanQueue<>();
        queue.add(new AvInfoStart());
        queue.addAll(items);
        queue.add(new AvInfoEnd());
        // At least 1, so an empty list never divides by zero.
        final int total = Math.max(items.size(), 1);
        final int[] scanned = new int[1];
        final AvInfoScanTask task = new AvInfoScanTask(queue, new ScanProgressListener() {
            @Override
            public void onScanTarget(ScanTarget target) {
                scanned[0]++;
                if (listener != null) {
                    // With 3 records, 1, 2 and 3 targets give 33, 66 and 100. The cap holds
                    // progress at 100 if more targets arrive than there are records.
                    listener.onProgress(Math.min(100, scanned[0] * 100 / total));
                }
            }

            @Override
            public void onScanResult(AvInfo result) {
                if (listener == null) {
                    return;
                }
                listener.onResult(result);
                // A record with a virus name but status 3 reaches onResult only, not onVirusFound.
                if (!StringUtils.isEmpty(result.virusName) && result.status != 3) {
                    listener.onVirusFound(result.packageName, result.virusName);
                }
            }
        });
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        task.setCompletionSource(done);
        track(task, true);
        if (listener != null) {
            // onStart comes on the calling thread, before the background task starts.
            listener.onStart();
        }
        Task.callInBackground(task).continueWith(new Continuation<Object, Void>() {
            @Override
            public Void then(Task<Object> t) {
                // stop() empties running, so a failed removal means the scan was stopped.
                boolean cancelled = !track(task, false);
                if (listener != null) {
                    // A fault takes precedence over a stop. A normal end forces progress to 100
                    // before onFinish.
                    if (t.isFaulted()) {
                        listener.onError(t.getError());
                    } else if (cancelled) {
                        listener.onCancel();
                    } else {
                        listener.onProgress(100);
                        listener.onFinish();
                    }
                }
                return null;
            }
        });
    }

    /** Cancels every running scan; their listeners get onCancel. */
    public void stop() {
        synchronized (running) {
            // Anything that is not an AvInfoScanTask is cast to AvScanTask.
            for (Object task : running) {
                if (task instanceof AvInfoScanTask) {
                    ((AvInfoScanTask) task).cancel();
                } else {
                    ((AvScanTask) task).cancel();
                }
            }
            // Clearing the list makes the later removal in each continuation return false.
            running.clear();
        }
    }

    /** Adds or removes a running task; removing tells whether it was still there (not stopped). */
    private boolean track(Object task, boolean add) {
        synchronized (running) {
            // ArrayList.remove(Object) returns whether the task was present.
            return add ? running.add(task) : running.remove(task);
        }
    }
}
