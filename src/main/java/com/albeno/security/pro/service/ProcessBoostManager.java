/*
 * A boost copies the app list, resolves every label on the calling thread, then kills the apps one
 * by one on the work looper. Each kill's outcome is posted to the main thread, where the result is
 * counted and both listeners get progress; a last post hands the result to the caller. Two flags,
 * one for the stopping and one for the animation, gate the completion step, which closes the
 * animation and calls onFinish and onComplete. AppCacheCleaner is told the clean has started
 * before the first callback, and finished in that completion step.
 */
package com.albeno.security.pro.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.ui.BoostWindowController;
import com.albeno.security.pro.ui.EmbeddedBoostWindowController;
import com.albeno.security.pro.widget.BoostAnimation;
import com.apus.taskmanager.AppCacheCleaner;
import com.apus.taskmanager.processclear.ProcessClearTask;
import com.apus.taskmanager.processclear.ProcessRunningInfo;

import taltetra.DeviceStateHelper;
import taltetra.LooperProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a boost: stops the chosen apps on the work looper and reports each step on the main
 * thread, to the caller's callback and to the boost animation (an overlay window, or a view in
 * the caller's screen). The boost completes when both the stopping and the animation are done.
 */
public class ProcessBoostManager {

    /**
     * Two listeners share this type: the caller's (onStart ... onComplete) and the animation's
     * (onBoostStart ... onBoostIdle). Each implements its own set.
     */
    public interface BoostCallback {
        /**
         * Every method has an empty default, so each listener overrides only its own set.
         */
        default void onStart() {
        }

        default void onProcessCleared(BoostResult.BoostResultItem result, List<String> detailList) {
        }

        default void onProgress(String processName, int memory, int index, List<String> topProcessNameList) {
        }

        default void onProgressDetail(String processName, int memory, int index, List<String> topProcessNameList, boolean isHibernateSupported) {
        }

        default void onCancel() {
        }

        default void onError(String e) {
        }

        default void onPause() {
        }

        default void onFinish() {
        }

        default void onResume() {
        }

        default void onComplete() {
        }

        default void onBoostStart() {
        }

        default void onBoostPrepared(com.albeno.security.pro.service.boost.BoostResultItem itemData, List<String> boostedApps) {
        }

        default void onBoostProgress(String label, int index, int total, List<String> apps) {
        }

        default void onBoostLabel(String label) {
        }

        default void onBoostStopped() {
        }

        default void onBoostCompleted(String label, int index, int total, List<String> apps, boolean close) {
        }

        default void onBoostAborted() {
        }

        default void onBoostFailed() {
        }

        default void onBoostInterrupted() {
        }

        default void onBoostIdle() {
        }
    }

    /**
     * Created once with the application context; the contexts passed to later getInstance calls
     * are ignored.
     */
    private static ProcessBoostManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler workHandler = new Handler(LooperProvider.getLooper());

    private ProcessBoostManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ProcessBoostManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessBoostManager(context);
        }
        return instance;
    }

    public void saveSetting(String key, String value) {
        PrefsUtils.putString(context, key, value);
    }

    /**
     * animated shows the overlay animation (BoostWindowController) while the apps are stopped.
     */
    public void startBoost(boolean animated, List<ProcessRunningInfo> list, BoostCallback callback) {
        // The overlay controller is a shared instance that serves as the animation listener; null
        // runs the boost without animation.
        run(list, callback, animated ? BoostWindowController.getInstance(context) : null);
    }

    /**
     * The animation plays in container; listener hears when it ends.
     */
    public void startBoostAnimation(ViewGroup container, BoostAnimation.BoostAnimationListener listener,
                                    List<ProcessRunningInfo> list, BoostCallback callback) {
        // A new controller on each call, drawing into the given container.
        run(list, callback, new EmbeddedBoostWindowController(container, listener));
    }

    private void run(List<ProcessRunningInfo> list, final BoostCallback callback, final BoostCallback animation) {
        // A copy, so changes to the caller's list during the boost don't shift the indices.
        final List<ProcessRunningInfo> apps = new ArrayList<>(list);
        // labels[i] belongs to apps[i]; progress and completion rely on these positions.
        final List<String> labels = new ArrayList<>();
        for (ProcessRunningInfo info : apps) {
            labels.add(info.getLabel(context));
        }
        final BoostResult.BoostResultItem result = new BoostResult.BoostResultItem();
        // [0] is the stopping done and [1] the animation done; with no animation the second starts
        // true, so completion waits only on the stopping.
        final boolean[] done = {false, animation == null};
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                // Both done paths call this; whichever runs second passes the check, so completion
                // follows both.
                if (!done[0] || !done[1]) {
                    return;
                }
                AppCacheCleaner.onCleanFinished();
                if (animation != null) {
                    // For an empty list, the last label is null and both counts are 0.
                    String last = labels.isEmpty() ? null : labels.get(labels.size() - 1);
                    // Shows the final state: with 3 apps it passes the third label, 3, 3, the
                    // labels and close set to true.
                    animation.onBoostCompleted(last, labels.size(), labels.size(), labels, true);
                }
                callback.onFinish();
                callback.onComplete();
            }
        };
        AppCacheCleaner.onCleanStarted();
        callback.onStart();
        if (animation != null) {
            com.albeno.security.pro.service.boost.BoostResultItem item = new com.albeno.security.pro.service.boost.BoostResultItem();
            item.items.addAll(labels);
            // The animation calls this once it has played out, which sets the second flag.
            item.setDoneCallback(new Runnable() {
                @Override
                public void run() {
                    done[1] = true;
                    complete.run();
                }
            });
            animation.onBoostStart();
            animation.onBoostPrepared(item, labels);
        }
        // Read once on the calling thread and reused for every progress callback.
        final boolean hibernateSupported = DeviceStateHelper.isHibernateSupported();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < apps.size(); i++) {
                    final ProcessRunningInfo info = apps.get(i);
                    // The kills run in list order on the work looper, off the main thread.
                    final boolean killed = ProcessClearTask.killProcess(context, info.packageName);
                    // 1-based: with 3 apps the progress indices are 1, 2 and 3.
                    final int index = i + 1;
                    final String label = labels.get(i);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only killed apps enter the result; progress is still reported, with
                            // the app's memory, for apps whose kill failed.
                            if (killed) {
                                result.items.add(info.packageName);
                                // Summed from each killed app's useMemory; for example, 120 and 80
                                // give 200.
                                result.freedMemory += info.useMemory;
                                result.processCount++;
                            }
                            callback.onProgress(label, info.useMemory, index, labels);
                            callback.onProgressDetail(label, info.useMemory, index, labels, hibernateSupported);
                            if (animation != null) {
                                animation.onBoostProgress(label, index, labels.size(), labels);
                                animation.onBoostLabel(label);
                            }
                        }
                    });
                }
                // Posted after every per-app post on the same main handler, so it runs after all
                // of them and sees the full result.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProcessCleared(result, labels);
                        done[0] = true;
                        complete.run();
                    }
                });
            }
        });
    }
}
