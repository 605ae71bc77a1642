/*
 * Stand-in for the interlaken common thread pool (outside code, not served here): a small fixed
 * pool of background threads.
 */
package org.interlaken.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static ThreadPool instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
