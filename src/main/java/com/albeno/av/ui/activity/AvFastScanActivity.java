/*
 * Runs a scan screen. onCreate sets up the views and marks scanning as active, then collects the
 * targets on a background task. AvScanManager.scanList scans them and reports through
 * scanListener. The listener keeps the records that need showing in a shared list, updates the
 * views on the UI thread, and on finish or error hands the list to NetworkStatus and opens the
 * result page once. The subclass changes only isFullScan and collectTargets. Leaving the screen
 * before the result is handed off stops the scan.
 */
package com.albeno.av.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeno.av.R;
import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.helper.EngineLoader;
import com.antivirus.AntiVirusResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import taltetra.AppContextHolder;
import taltetra.AvScanListener;
import taltetra.AvScanManager;
import taltetra.NetworkStatus;

/**
 * Scans the installed apps with the local engine, shows the progress and then opens the result
 * page. The full scan (AvFullScanActivity) adds the apk files on storage.
 */
public class AvFastScanActivity extends Activity {

    public static final String EXTRA_FROM = "extra_from";

    /**
     * Written by listener callbacks and read on the UI thread, so every access holds its lock.
     */
    private final List<AvInfo> threats = new ArrayList<>();
    private TextView percentView;
    private TextView targetView;
    private TextView foundView;
    private ProgressBar progressBar;
    /**
     * Set only on the UI thread, once the result page is opened. It keeps onFinish from running
     * twice and tells onDestroy whether the scan still needs stopping.
     */
    private boolean done;

    public static void start(Activity activity, String from) {
        start(activity, AvFastScanActivity.class, from);
    }

    /**
     * Shared with the subclass so each scan type starts its own activity with the same "from"
     * extra.
     */
    static void start(Activity activity, Class<?> cls, String from) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    /**
     * Chooses the title, the scan kind passed to NetworkStatus and the result page source.
     */
    protected boolean isFullScan() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_scan);
        ((TextView) findViewById(R.id.av_scan_title)).setText(isFullScan() ? R.string.av_scan_full_title : R.string.av_scan_title);
        percentView = (TextView) findViewById(R.id.av_scan_percent);
        targetView = (TextView) findViewById(R.id.av_scan_target);
        foundView = (TextView) findViewById(R.id.av_scan_found);
        progressBar = (ProgressBar) findViewById(R.id.av_scan_progress);
        // Context holder and engine are set up before the background task, which builds AvInfo
        // records that read the context holder.
        AppContextHolder.init(this);
        EngineLoader.init(getApplicationContext());
        NetworkStatus.setScanning(true);
        // Shows 0% right away instead of an empty progress text.
        scanListener.onProgress(0);
        // Collecting runs off the UI thread because each target's file is hashed while its record
        // is built.
        Task.callInBackground(new Callable<List<AvInfo>>() {
            @Override
            public List<AvInfo> call() {
                return collectTargets();
            }
        }).continueWith(new Continuation<List<AvInfo>, Void>() {
            @Override
            public Void then(Task<List<AvInfo>> task) {
                // A failure while collecting goes through onError to onFinish, which still opens
                // the result page with whatever threats were gathered, here none.
                if (task.isFaulted()) {
                    scanListener.onError(task.getError());
                    return null;
                }
                AvScanManager.scanList(task.getResult(), scanListener);
                return null;
            }
        });
    }

    /** The installed apps, this one aside. */
    protected List<AvInfo> collectTargets() {
        List<AvInfo> list = new ArrayList<>();
        PackageManager pm = getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            // Skips the scanner's own package and entries without application info, which the
            // label lookup and the file path both need.
            if (info.applicationInfo == null || getPackageName().equals(info.packageName)) {
                continue;
            }
            AvInfo avInfo = new AvInfo().valueOf(info);
            // The visible app label replaces the sample name. It is shown while scanning and in
            // threat notifications.
            avInfo.sampleName = String.valueOf(pm.getApplicationLabel(info.applicationInfo));
            list.add(avInfo);
        }
        return list;
    }

    private final AvScanListener scanListener = new AvScanListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(final int percent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Locale.US keeps the percent digits in ASCII whatever the device language is.
                    percentView.setText(String.format(Locale.US, getString(R.string.av_scan_progress), percent));
                    progressBar.setProgress(percent);
                }
            });
        }

        @Override
        public void onResult(final AvInfo result) {
            synchronized (threats) {
                // Only records where an engine named a virus and the status is not "safe" (3) are
                // kept as threats.
                if (result.needShow()) {
                    threats.add(result);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    targetView.setText(result.sampleName != null ? result.sampleName : result.filePath);
                }
            });
        }

        @Override
        public void onVirusFound(String packageName, String virusName) {
            // The count shown is the size of the kept threat list, read under its lock, not a
            // count of these callbacks.
            final int count;
            synchronized (threats) {
                count = threats.size();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    foundView.setText(String.format(Locale.US, getString(R.string.av_scan_found), count));
                }
            });
        }

        @Override
        public void onError(Exception e) {
            // An error ends the scan the same way as a normal finish.
            onFinish();
        }

        @Override
        public void onFinish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onFinish can arrive more than once, for example after an error, or after the
                    // user left. Only the first call on a live activity hands off the result.
                    if (done || isFinishing()) {
                        return;
                    }
                    done = true;
                    synchronized (threats) {
                        // A copy is passed so later callbacks cannot change the list NetworkStatus
                        // received.
                        NetworkStatus.onScanFinished(getApplicationContext(), new ArrayList<>(threats), isFullScan());
                    }
                    NetworkStatus.setScanning(false);
                    AntiVirusResultActivity.start(AvFastScanActivity.this, isFullScan() ? "full_scan" : "fast_scan");
                    finish();
                }
            });
        }

        @Override
        public void onCancel() {
            NetworkStatus.setScanning(false);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the result was handed off stops the running scan and clears the scanning
        // flag. A finished scan needs neither.
        if (!done) {
            AvScanManager.stop();
            NetworkStatus.setScanning(false);
        }
    }
}
