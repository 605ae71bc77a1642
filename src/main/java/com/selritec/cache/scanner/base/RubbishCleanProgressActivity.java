/*
 * Shows cleaning progress for the junk size given in the launch intent and decides whether a
 * system-cache clean must actually run. If not, it only reports a "complete" statistic and lets
 * CleanProgressView animate to the end; if so, it starts CleanModuleApi's clean with itself as
 * callback and waits for onCleanFinished. The outcome is reported through CleanModuleApi, or, when
 * the system cache is smaller than the junk, handed to a new instance of this activity with the
 * system-cache check turned on.
 */
package com.selritec.cache.scanner.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.albeno.security.pro.ui.ActivityNavigator;
import com.selritec.cache.R;

import taltetra.CleanModuleApi;
import taltetra.CleanStatReporter;
import taltetra.EventTracker;

public class RubbishCleanProgressActivity extends ProcessBaseActivity implements CleanModuleApi.CleanCallback {
    private boolean cleanStarted = false;
    private Context appContext = null;
    private CleanProgressView cleanView = null;

    /**
     * The value -1 means no caller extra was given; reportResult treats any value of zero or less
     * as the default caller.
     */
    private int callerType = -1;
    private long junkSize = 0;
    private long sysCacheSize;
    private boolean sysCacheSelected;
    private boolean sysCacheEnabled = false;
    private boolean skipSysCacheCheck = false;
    private boolean canClearSysCache;
    private boolean cleanLaunched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            callerType = intent.getIntExtra("caller", -1);
        }
        readIntentExtras(intent);

        sysCacheEnabled = CleanModuleApi.getInstance().isEnabled() && sysCacheSelected;
        long threshold = CleanModuleApi.getInstance().getThreshold();
        // A clean starts only when all four hold: feature enabled with cache selected, skip flag
        // set, clearing supported, and size at least the threshold. With threshold 100 and the
        // flags true, a cache of 150 starts a clean and 50 only reports.
        if (!sysCacheEnabled || !skipSysCacheCheck || !canClearSysCache || sysCacheSize < threshold) {
            // The two report calls differ only in their fourth argument, true below Android M and
            // false from M on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                CleanStatReporter.report(appContext, "complete", 0, true, "system", sysCacheSize);
            } else {
                CleanStatReporter.report(appContext, "complete", 0, false, "system", sysCacheSize);
            }
        } else {
            // beyondJunk is true when the cache is smaller than the total junk, e.g. cache 30 of
            // junk 100.
            boolean beyondJunk = sysCacheSize < junkSize;
            // Setting this before the view exists makes onProgressFinished return early, leaving
            // the finish to onCleanFinished.
            cleanLaunched = true;
            CleanModuleApi.getInstance().startClean(0, sysCacheSize, this, beyondJunk);
        }

        initCleanView();
        setContentView(cleanView.getView());
        setStatusBarColor(getResources().getColor(R.color.security_main_blue));
        EventTracker.track("Cleaning Flash Page", "Activity", null);
    }

    private void initCleanView() {
        long cacheSize = junkSize;
        long sysCache = 0;
        // When the check is not skipped, the system cache is shown apart from the rest: junk 100
        // with cache 30 gives 30 and 70. When skipped, all junk counts as cache and sysCache stays
        // 0.
        if (!skipSysCacheCheck) {
            sysCache = sysCacheSize;
            cacheSize -= sysCache;
        }
        // Clamping keeps negative sizes out of the view, e.g. cache 120 with junk 100 would
        // otherwise give cacheSize -20.
        if (sysCache < 0) sysCache = 0;
        if (cacheSize < 0) cacheSize = 0;
        cleanView = new CleanProgressView(getApplicationContext(), sysCache, cacheSize, 101) {
            @Override
            public void onReset() {
            }

            @Override
            public void onProgressFinished(boolean manually) {
                if (cleanLaunched) {
                    return;
                }
                RubbishCleanProgressActivity.this.reportResult();
                RubbishCleanProgressActivity.this.finish();
            }

            @Override
            public boolean isActive() {
                return !RubbishCleanProgressActivity.this.isFinishing();
            }

            @Override
            public void clearSysCache() {
                SysCacheCleaner.clean(RubbishCleanProgressActivity.this.getApplicationContext());
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void readIntentExtras(Intent intent) {
        if (intent == null) return;
        junkSize = intent.getLongExtra("junk_size", 0);
        sysCacheSize = intent.getLongExtra("INTENT_EXTRA_TOTAL_SYS_CACHE", 0);
        sysCacheSelected = intent.getBooleanExtra("INTENT_EXTRA_IS_SYS_CACHE_SELECTED", false);
        // A missing extra defaults to true, so a launcher must pass false to get the separate
        // system-cache figure.
        skipSysCacheCheck = intent.getBooleanExtra("bundle_dont_check_syscache", true);
        canClearSysCache = intent.getBooleanExtra("compatible", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        reportResult();
        finish();
    }

    public void reportResult() {
        // Callers of zero or less get a bundle with backToHome under code 1001; other callers get
        // only result code 1002 with the junk size.
        if (callerType <= 0) {
            Bundle bundle = new Bundle();
            if (sysCacheSelected) {
                bundle.putLong("bundle_sys_cache_size", sysCacheSize);
                bundle.putBoolean("bundle_sys_cache_selected", sysCacheSelected);
                bundle.putBoolean("bundle_can_clear_sys_cache", canClearSysCache);
            }
            bundle.putBoolean("backToHome", true);
            bundle.putLong("junk_size", junkSize);
            CleanModuleApi.getInstance().report(1001, junkSize, bundle);
        } else {
            CleanModuleApi.getInstance().reportResultCode(1002, junkSize);
        }

    }

    @Override
    public void onCleanFinished(boolean manually) {
        // When the cache is non-zero and covers all junk, e.g. cache 120 with junk 100, the result
        // is reported here. Otherwise, e.g. cache 30 with junk 100, the same extras are sent to a
        // new instance with the check on, which shows the split and reports when its animation
        // ends.
        if (sysCacheSize >= junkSize && sysCacheSize > 0) {
            Bundle bundle = new Bundle();
            if (sysCacheSelected) {
                bundle.putLong("bundle_sys_cache_size", sysCacheSize);
                bundle.putBoolean("bundle_sys_cache_selected", sysCacheSelected);
                bundle.putBoolean("bundle_can_clear_sys_cache", canClearSysCache);
            }
            bundle.putLong("junk_size", junkSize);
            // Unlike reportResult, only a negative caller value leads back home here; a caller of
            // 0 gets backToHome false.
            if (callerType < 0) {
                bundle.putBoolean("backToHome", true);
            } else {
                bundle.putBoolean("backToHome", false);
            }

            CleanModuleApi.getInstance().report(1001, junkSize, bundle);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_TOTAL_SYS_CACHE", sysCacheSize);
            intent.putExtra("junk_size", junkSize);
            intent.putExtra("INTENT_EXTRA_IS_SYS_CACHE_SELECTED", sysCacheSelected);
            intent.putExtra("bundle_dont_check_syscache", false);
            intent.putExtra("caller", callerType);
            intent.putExtra("compatible", canClearSysCache);
            // The relaunch targets this same class, and the current instance finishes so only the
            // new one stays open.
            ComponentName componentName = new ComponentName(appContext, RubbishCleanProgressActivity.class);
            ActivityNavigator.launchGobackBridgeWithComponent(appContext, componentName, intent.getExtras());
            finish();
        }
    }
}
