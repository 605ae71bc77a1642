/*
 * Runs submitted tasks on one process-wide pool that is made on first use. getInstance is
 * synchronized, so concurrent first calls still share a single pool.
 */
package taltetra;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool for background work.
 */
public class BackgroundExecutor implements Executor {
    private static BackgroundExecutor instance;
    private final ThreadPoolExecutor pool;

    private BackgroundExecutor() {
        // Core and maximum size are both 2 and the LinkedBlockingQueue has no bound, so extra
        // tasks wait in the queue instead of adding threads.
        pool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the two core threads exit after 30 idle seconds, so an idle pool holds no
        // threads.
        pool.allowCoreThreadTimeOut(true);
    }

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
