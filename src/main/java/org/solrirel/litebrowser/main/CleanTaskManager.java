package org.solrirel.litebrowser.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * While the browser is in front, empties the app's cache folder every ten minutes, so cached
 * pages and images don't pile up between two "clear traces".
 */
public class CleanTaskManager {
    static final long INTERVAL_MS = 10 * 60 * 1000L;

    private static CleanTaskManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable cleanTask = new Runnable() {
        @Override
        public void run() {
            MainUiController.clearDirectory(context.getCacheDir());
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    private CleanTaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CleanTaskManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CleanTaskManager(context);
        }
        return instance;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(cleanTask, INTERVAL_MS);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(cleanTask);
    }
}
