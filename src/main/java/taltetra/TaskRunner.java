/*
 * Sends Runnables to the Bolts background executor, or posts them to the main looper's queue. run
 * is only another name for the background path.
 */
package taltetra;

import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import java.util.concurrent.Callable;

/**
 * Runs work on a background thread or on the main thread.
 */
public class TaskRunner {

    /**
     * Looper.getMainLooper works from any thread, so this class may first be used from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runInBackground(final Runnable runnable) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    public static void run(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // post only queues the runnable, so it runs after the current main-thread work even when
        // called on the main thread.
        MAIN.post(runnable);
    }
}
