package taltetra;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The app's one background looper, started on first use. getWorkLooper and getBackgroundLooper
 * are the same looper under other names.
 */
public class LooperProvider {
    private static HandlerThread thread;

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("work_looper");
            thread.start();
        }
        return thread.getLooper();
    }

    public static Looper getWorkLooper() {
        return getLooper();
    }

    public static Looper getBackgroundLooper() {
        return getLooper();
    }
}
