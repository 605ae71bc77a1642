/*
 * Supplies the junk-clean module with what it needs from the host app through one
 * CleanModuleCallback: launches for the permission, transition and result screens, values from
 * rubbish_module.prop with built-in defaults, server URLs, asset reads, activity bookkeeping, and
 * the scan and clean operations. Most methods delegate to a single helper and keep no state. The
 * exceptions are the lazily built storage adapter, the scan level, and the mode and cancelled
 * pair, which cleanPackages sets and stopClean reads to stop the right kind of clean. The context
 * given to the constructor serves every method that isn't handed its own.
 */
package com.selritec.cache.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.apus.security.R;
import com.apus.taskmanager.AppCacheCleaner;
import com.albeno.global.utils.LineReader;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.ScanCountUtils;
import com.albeno.global.utils.StreamToString;
import com.albeno.plus.process.CallCounter;
import com.albeno.security.pro.app.ResultDataManager;
import com.albeno.security.pro.app.ResultPageConstants;
import com.albeno.security.pro.cpu.ui.CpuOptimizeLauncher;
import com.albeno.security.pro.service.JunkScanService;
import com.albeno.security.pro.ui.ActivityNavigator;
import com.albeno.security.pro.ui.CommonTransitionNewActivity;
import com.rommel.rx.OS;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import taltetra.ActionDispatcher;
import taltetra.AssetFileOpener;
import taltetra.AppStateChecker;
import taltetra.CleanModuleApi;
import taltetra.ConfigReader;
import taltetra.DeviceStateHelper;
import taltetra.HomeGuideManager;
import taltetra.ObjectUtils;
import taltetra.ProcessBoostHelper;
import taltetra.ReminderScheduler;
import taltetra.RootPermissionManager;

import java.io.File;
import java.util.List;

public class RubbishModuleCallback implements CleanModuleApi.CleanModuleCallback {

    CleanModuleApi.ResultCallback callback = null;

    RootPermissionManager sizeCalculator = null;

    /**
     * Held for the object's lifetime; used by every method that isn't passed a context of its own.
     */
    private Context context = null;

    PrefsStore storage = null;

    /**
     * Set by stopClean and checked before each package in the per-app branch of cleanPackages;
     * cleanPackages resets it to false at its start.
     */
    private boolean cancelled = false;

    /**
     * Records which clean path cleanPackages took: -1 before any clean, 100 for clean-all, 101 for
     * per-app. stopClean uses it to choose the stop variant. A cleanPackages call that takes
     * neither branch leaves the previous value in place.
     */
    private int mode = -1;

    /**
     * Held only in memory by setScanLevel and getScanLevel, and starts at 0 for each new instance.
     */
    private int scanLevel = 0;

    public RubbishModuleCallback(Context context) {
        this.context = context;
    }

    @Override
    public void startDeepCleanPermission(Activity activity, Bundle options) {
        // Options are copied onto the intent only when given; a null bundle opens the permission
        // screen with no extras.
        Intent i = new Intent(activity, DeepRubbishPermissionActivity.class);
        if (options != null) {
            i.putExtras(options);
        }
        activity.startActivity(i);
    }

    @Override
    public boolean isPermissionEnabled() {
        return DeviceStateHelper.isEnabled(context);
    }

    @Override
    public String getProductId() {
        return String.valueOf(22731);
    }

    @Override
    public void onActivityCreated(Object object, boolean record) {
        // Paired with the decrement in onActivityDestroyed, which uses the same simple class name
        // and class hash code.
        CallCounter.increment(ObjectUtils.classOf(object).getSimpleName(), Integer.valueOf(ObjectUtils.classOf(object).hashCode()));
        if (record) {
            PrefsUtils.putLong(context, "sp_key_last_visit_time", System.currentTimeMillis());
        }
        // Creating a scanning screen stores a last junk clean time whether or not record is true.
        if (object instanceof RubbishScanningActivity) {
            PrefsUtils.putLong(context, "sp_key_last_junk_clean", System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityDestroyed(Object object) {
        CallCounter.decrement(ObjectUtils.classOf(object).getSimpleName(), Integer.valueOf(ObjectUtils.classOf(object).hashCode()),
                context.getPackageName());
    }

    @Override
    public List<String> getScanIgnoreList() {
        try {
            // Any failure while opening or reading the asset yields null, not an empty list, so
            // callers must handle null.
            return LineReader.readLines(AssetFileOpener.open(context, "scan_ignore.dat"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void openHome(Context context) {
        ActivityNavigator.restartFromStack(context, -1);
    }

    @Override
    public void showResultPage(int dst, long value) {
        // 1001 and 1002 open the same result screen and differ only in the boolean passed to
        // launch. 1003 opens the special-app result with false and no bundle. Any other code does
        // nothing.
        switch (dst) {
            case 1001:
                RubbishCleanResultActivity.launch(context, value, true);
                break;
            case 1002:
                RubbishCleanResultActivity.launch(context, value, false);
                break;
            case 1003:
                SpecialAppCleanResultNewActivity.launch(context, value, false, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void showResultPageWithExtras(int dst, long value, Bundle bundle) {
        switch (dst) {
            case 1001:
                RubbishCleanResultActivity.launch(context, value, true, bundle);
                break;
            case 1002:
                RubbishCleanResultActivity.launch(context, value, false, bundle);
                break;
            case 1003:
                // The package extra uses the same key the special-app result pages read, and it is
                // stored in ResultDataManager before the page opens. A null bundle skips this step
                // and launches without extras.
                if (bundle != null) {
                    ResultDataManager.getInstance().setSpecialType(bundle.getString("extra_key_app_clean_package"));
                }
                SpecialAppCleanResultNewActivity.launch(context, value, false, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void startResultActivity(Activity activity, String title, String mainTitle, Bundle options) {
        Intent i = new Intent(activity, RubbishCleanResultActivity.class);
        // The titles are written into the caller's own Bundle object, which is changed in place.
        // With null options the screen gets no titles.
        if (options != null) {
            options.putString("commontransition_bottomtitle_text", title);
            options.putString("commontransition_bottomcontent_text", mainTitle);
            i.putExtras(options);
        }
        activity.startActivity(i);
    }

    @Override
    public void startTransition(Activity activity, String title, String mainTitle, Bundle options, boolean safeCheck, int flag) {
        Intent i = new Intent(activity, CommonTransitionNewActivity.class);
        if (options != null) {
            options.putBoolean("key_extra_is_deep_clean", safeCheck);
            options.putString("commontransition_bottomtitle_text", title);
            options.putString("commontransition_bottomcontent_text", mainTitle);
            i.putExtras(options);
        }
        // A flag of 0 adds no intent flags; startCleanTransition always passes 0.
        if (flag != 0) {
            i.addFlags(flag);
        }
        // RESULT_TYPE is set even when options is null, so the transition screen always receives
        // it.
        i.putExtra("RESULT_TYPE", 303);
        activity.startActivity(i);
    }

    @Override
    public void setFromNotification() {
        // This is a static field. SpecialAppCleanResultNewActivity reads it as the source when it
        // logs its page show.
        ResultPageConstants.homePageName = "Notification";
    }

    @Override
    public void onRubbishCleaned(Context context) {
        HomeGuideManager.getInstance().setRubbishCleaned(context, true);
        ReminderScheduler.record(context, "key_nday_rubbish");
    }

    @Override
    public void startCleanTransition(Activity activity, String title, String mainTitle, boolean includingWa, Bundle scanTypes) {
        // includingWa becomes the deep-clean flag and scanTypes becomes the options bundle, so
        // startTransition changes scanTypes in place.
        startTransition(activity, title, mainTitle, scanTypes, includingWa, 0);
    }

    @Override
    public long getPkgCacheExpire() {
        // Each config getter reads rubbish_module.prop on every call, with the literal as the
        // default value.
        return ConfigReader.getLong(context, "rubbish_module.prop", "pkg_cache_expire", 259200000L);
    }

    @Override
    public int getFileIndexMaxLevel() {
        return ConfigReader.getInt(context, "rubbish_module.prop", "file_index_max_level", 4);
    }

    @Override
    public CleanModuleApi.CleanStorage getStorage() {
        // Built on the first call; the same adapter is returned afterwards.
        if (storage == null) {
            storage = new PrefsStore();
        }
        return storage;
    }

    @Override
    public String getPathApiUrl() {
        String host = resolveHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String path = ConfigReader.getString(context, "rubbish_module.prop", "cclean.pathapi", "");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return "http://" + host + "/" + path;
    }

    @Override
    public String getUploadApiUrl() {
        String host = resolveHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String path = ConfigReader.getString(context, "rubbish_module.prop", "cclean.uploadapi", "");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return "http://" + host + "/" + path;
    }

    @Override
    public String getResPathApiUrl() {
        String host = resolveHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String path = ConfigReader.getString(context, "rubbish_module.prop", "cclean.respathapi", "");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return "http://" + host + "/" + path;
    }

    @Override
    public boolean checkResPathType() {
        String host = resolveHost();
        if (TextUtils.isEmpty(host)) {
            // Unlike the URL getters, missing configuration returns true here. A configured value
            // returns true only when it is exactly "2", so "1" gives false.
            return true;
        }
        String value = ConfigReader.getString(context, "rubbish_module.prop", "cclean.respathtype", "");
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        return "2".equals(value);
    }

    // Picks one of the configured hosts based on the current uptime
    private String resolveHost() {
        String host = null;
        int hostCount = ConfigReader.getInt(context, "rubbish_module.prop", "cclean.host.cnt", -1);
        // A count of 0 or less, including the -1 default, skips the lookup and returns null. A
        // missing host key gives the empty string, which every caller treats like null through
        // TextUtils.isEmpty.
        if (hostCount > 0) {
            // Example: three hosts at an uptime of 100000 give 100000 % 3 = 1, so the key
            // cclean.host1 is read. Keys run from cclean.host0 to one less than the count.
            long nr = SystemClock.elapsedRealtime() % hostCount;
            host = ConfigReader.getString(context, "rubbish_module.prop", "cclean.host" + nr, "");
        }
        return host;
    }

    @Override
    public long getRubbishCleanCooldown() {
        return ConfigReader.getLong(context, "rubbish_module.prop", "rubbish_clean_cd", 300000L);
    }

    @Override
    public long getTurboCleanCooldown() {
        return ConfigReader.getLong(context, "rubbish_module.prop", "rubbish_turbo_clean_cd", 1800000L);
    }

    @Override
    public void startCpuOptimize(int ram) {
        // A ram value of zero or less falls back to the default launch.
        if (ram > 0) {
            CpuOptimizeLauncher.start(context, ram);
        } else {
            CpuOptimizeLauncher.startDefault(context);
        }
    }

    @Override
    public void logAction(int type, int count) {
        ActionDispatcher.dispatchAction(context, type, count);
    }

    @Override
    public String readAsset(String assetPath) {
        try {
            return StreamToString.read(AssetFileOpener.open(context, assetPath));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void saveCleanedSize(String key, long value) {
        // The key is mapped through AppCacheCleaner.getKey, and the size is stored as its decimal
        // string.
        AppCacheCleaner.save(context, AppCacheCleaner.getKey(key), String.valueOf(value));
    }

    @Override
    public int getScanCount(boolean acc) {
        return ScanCountUtils.getCount(context, acc);
    }

    @Override
    public int requestRoot(long timeout) {
        // A new manager is created for each request, and its applyRootByTime result is returned as
        // is.
        return new RootPermissionManager(context).applyRootByTime(timeout, null);
    }

    @Override
    public boolean canClean() {
        AppStateChecker checker = new AppStateChecker(context);
        // Clean-all is tried first and per-app second, with the same 5000L argument cleanPackages
        // uses, so this mirrors the branches cleanPackages can take.
        if (checker.canCleanAll(5000L)) {
            return true;
        }
        if (checker.canCleanPerApp(5000L)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isRootCleanAvailable() {
        boolean rootExists = DeviceStateHelper.isReady();
        boolean accessExists = DeviceStateHelper.isEnabled(context);
        boolean cleaned = ProcessBoostHelper.isBoosted(context, ProcessBoostHelper.load(context));
        // All four conditions must hold: the helper reports ready, the enabled check passes, the
        // boost state is not set, and the device runs API 23 or newer.
        return rootExists && accessExists && !cleaned && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void startScan(long timeout, long delta, CleanModuleApi.CleanCallback callback, boolean silentMode) {
        JunkScanService.JunkScanCallback scanCallback = new JunkScanService.JunkScanCallback() {
            @Override
            public void onResult(boolean success) {
                // A null callback is allowed; the scan still runs and its result is dropped.
                if (callback != null) {
                    callback.onComplete(success);
                }
            }
        };
        // The arguments go in the order delta, then timeout, then -1.
        JunkScanService.getInstance(context).scan(delta, timeout, -1, scanCallback, silentMode);
    }

    @Override
    public void cleanPackages(long timeout, List<String> packages) {
        // Reset so that a stop from an earlier run doesn't abort this one.
        cancelled = false;
        AppStateChecker checker = new AppStateChecker(context);
        // Clean-all wins when available, and the per-app loop runs only otherwise. If neither is
        // available, nothing is cleaned and mode keeps its previous value.
        if (checker.canCleanAll(5000L)) {
            mode = 100;
            checker.cleanAll(15000L);
        } else if (checker.canCleanPerApp(5000L)) {
            mode = 101;
            for (String pkg : packages) {
                // Checked before each package, so stopClean ends the loop once the current
                // cleanPackage call returns.
                if (cancelled) {
                    return;
                }
                checker.cleanPackage(pkg);
            }
        }
    }

    @Override
    public void stopClean() {
        cancelled = true;
        AppStateChecker checker = new AppStateChecker(context);
        // Mode -1 means no clean was started, so only the cancelled flag changes. The stop goes
        // through a new checker, not the one cleanPackages used.
        switch (mode) {
            case 100:
                checker.stop(false);
                break;
            case 101:
                checker.stop(true);
                break;
        }
    }

    @Override
    public void setScanLevel(int level) { scanLevel = level; }

    @Override
    public int getScanLevel() { return scanLevel; }

    @Override
    public long getMinSysCacheAutoClear() {
        return ConfigReader.getLong(context, "rubbish_module.prop", "min_sys_cache_auto_clear", 12582912L);
    }

    @Override
    public String[] listFiles(File f) {
        return OS.listFiles(context, f);
    }

    @Override
    public String getVersionName() {
        // Joins two string resources with a dot; for example, "1.2" and "345" give "1.2.345".
        return context.getString(R.string.app_version) + "." + context.getString(R.string.app_build);
    }

    @Override
    public void recordWhatsappUse(Context context) {
        // Uses the context passed in rather than the stored one, and records the current
        // wall-clock time.
        HomeGuideManager.getInstance().setWhatsappUseTime(context, System.currentTimeMillis());
    }
}
