/*
 * Provides one lazily started HandlerThread named "query" and one Handler bound to its looper,
 * both shared process-wide through static fields. The synchronized getters ensure that concurrent
 * first calls create only a single thread and handler.
 */
package taltetra;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class QueryThreads {

    static HandlerThread queryThread;
    public static synchronized Looper getQueryLooper() {
        if (queryThread == null) {
            queryThread = new HandlerThread("query");
            queryThread.start();
        }
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so
        // callers never receive it too early.
        return queryThread.getLooper();
    }

    static Handler queryHandler;
    public static synchronized Handler getQueryHandler() {
        if (queryHandler == null) {
            queryHandler = new Handler(QueryThreads.getQueryLooper());
        }
        return queryHandler;
    }

}
