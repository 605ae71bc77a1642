/*
 * Runs one step of a chained background virus scan and collects threats. start marks the task
 * running and hands scan to a worker through TaskRunner. Whether scan returns or throws, finish
 * clears the flag and either starts the next task with the same callback or, at the end of the
 * chain, posts onFinish to the main thread. scanPackages and scanApkFiles submit one target at a
 * time and block on a latch until its verdict arrives.
 */
package taltetra;

import android.content.Context;

import com.albeno.av.lib.bean.AvInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One step of the scenes' background virus scan. A step runs on a worker thread; when it ends it
 * starts the next step, handing on the callback, and the last step reports onFinish on the main
 * thread.
 */
public abstract class ScanTask {
    /**
     * Volatile because start reads it on the caller's thread while finish clears it on the worker;
     * a second start while it is true is ignored.
     */
    public volatile boolean running;
    protected final Context context;
    private ScanTask next;
    private Callback callback;

    public ScanTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNext(ScanTask next) {
        this.next = next;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception from scan is swallowed so that finish still runs and the chain
                    // moves on.
                    scan();
                } catch (Exception ignored) {
                }
                finish();
            }
        });
    }

    private void finish() {
        running = false;
        final ScanTask following = next;
        final Callback cb = callback;
        if (following != null) {
            // The callback is handed forward, so only the last task in the chain reports onFinish.
            following.setCallback(cb);
            following.start();
        } else if (cb != null) {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cb.onFinish();
                }
            });
        }
    }

    /**
     * The step's work, on the worker thread.
     */
    protected abstract void scan();

    /**
     * The threats among the packages, each scanned in turn.
     */
    protected List<AvInfo> scanPackages(List<String> packages) {
        final List<AvInfo> threats = new ArrayList<>();
        PackageScanner scanner = new PackageScanner(context);
        for (String pkg : packages) {
            // A fresh latch per package makes the loop wait for each verdict before it starts the
            // next scan.
            final CountDownLatch done = new CountDownLatch(1);
            scanner.scanPackage(pkg, new Verdict(threats, done));
            await(done);
        }
        return threats;
    }

    /**
     * The threats among the apk files directly in the folders and, to depth levels, below them.
     */
    protected List<AvInfo> scanApkFiles(List<File> dirs, int depth) {
        List<String> paths = new ArrayList<>();
        for (File dir : dirs) {
            collectApks(dir, depth, paths);
        }
        final List<AvInfo> threats = new ArrayList<>();
        FileScanner scanner = new FileScanner(context);
        for (String path : paths) {
            CountDownLatch done = new CountDownLatch(1);
            scanner.scanFile(path, new Verdict(threats, done));
            await(done);
        }
        return threats;
    }

    private static void collectApks(File dir, int depth, List<String> paths) {
        // A null folder, or one that listFiles can't read, adds nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // depth counts the levels still allowed below: with 2, Download/a/b/x.apk is found
                // but nothing in b's subfolders; folders whose names begin with a dot are never
                // entered.
                if (depth > 0 && !f.getName().startsWith(".")) {
                    collectApks(f, depth - 1, paths);
                }
            } else if (f.getName().toLowerCase().endsWith(".apk")) {
                paths.add(f.getAbsolutePath());
            }
        }
    }

    private static void await(CountDownLatch done) {
        try {
            // A target that gives no verdict within 30 seconds is given up and the loop goes on;
            // an interrupt is kept set on the thread.
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static class Verdict implements ScanCallback {
        private final List<AvInfo> threats;
        private final CountDownLatch done;

        Verdict(List<AvInfo> threats, CountDownLatch done) {
            this.threats = threats;
            this.done = done;
        }

        @Override
        public void onScanStart(AvInfo info, String target) {
        }

        @Override
        public void onScanResult(AvInfo result, AvInfo second) {
            // The first answer is kept when it needs showing, else the second; for example, a
            // clean cloud result with a local detection in second records the local one.
            AvInfo threat = result != null && result.needShow() ? result
                    : second != null && second.needShow() ? second : null;
            if (threat != null) {
                synchronized (threats) {
                    threats.add(threat);
                }
            }
            // Counted down for every verdict, threat or not, so the waiting loop is always
            // released.
            done.countDown();
        }
    }

    public interface Callback {
        void onFinish();
    }
}
