/*
 * A process-wide singleton that holds the application context and the host's callback, and hands
 * most calls straight to that callback. Nearly every method checks the callback for null first, so
 * before init a call is dropped or gives a fixed default: false for isEnabled, Long.MAX_VALUE for
 * getThreshold, 0 for getCacheCleanSupport. Storage is the one exception and falls back to its own
 * prefs store. startClean runs the host's package clean on BackgroundExecutor, then posts the
 * outcome back to the main looper.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the clean module. The host installs its {@link CleanModuleCallback} once through
 * {@link #init}; the module's pages then reach prefs, result pages, statistics and the system
 * cache clean through it.
 */
public class CleanModuleApi {

    /**
     * Key under which setCacheCleanSupport stores its int as a long; getCacheCleanSupport casts
     * the stored value back to int.
     */
    private static final String SP_KEY_CACHE_CLEAN_SUPPORT = "sp_key_cache_clean_support";
    /**
     * Timeout in milliseconds (15 s) that startClean passes to the host's cleanPackages.
     */
    private static final long CLEAN_TIMEOUT = 15000L;

    /**
     * Created lazily by the synchronized getInstance and never replaced afterwards.
     */
    private static CleanModuleApi instance;

    /**
     * Set by init. While it is null, getCacheCleanSupport returns 0, setCacheCleanSupport writes
     * nothing and installedPackages returns an empty list.
     */
    private Context context;
    /**
     * Null until init, and each public method below checks it before use.
     */
    private CleanModuleCallback callback;
    /**
     * Starts at -1 and changes only through setCurrentCaller; this class only stores it and reads
     * it back.
     */
    private int currentCaller = -1;
    /**
     * Used by getPrefs only while no callback has been installed.
     */
    private final CleanStorage defaultStorage = new com.selritec.cache.support.PrefsStore();

    /**
     * The lock ensures two threads arriving at the same time can't each create an instance.
     */
    public static synchronized CleanModuleApi getInstance() {
        if (instance == null) {
            instance = new CleanModuleApi();
        }
        return instance;
    }

    /**
     * Keeps the application context, not the one passed in, so the singleton does not hold on to
     * an Activity; a second call replaces both fields.
     */
    public void init(Context context, CleanModuleCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public CleanModuleCallback getCallback() {
        return callback;
    }

    /**
     * The host's storage; before the host is installed, the same prefs the host uses.
     */
    public CleanStorage getPrefs() {
        return callback != null ? callback.getStorage() : defaultStorage;
    }

    /**
     * Forwarded to the host as is; dropped silently before init.
     */
    public void register(Object object, boolean record) {
        if (callback != null) {
            callback.onActivityCreated(object, record);
        }
    }

    public void unregister(Object object) {
        if (callback != null) {
            callback.onActivityDestroyed(object);
        }
    }

    /**
     * Same as trigger(code, 0, null). For example, trigger(1002) opens the result page with value
     * 0, while trigger(10201) logs action 10201 with count 1.
     */
    public void trigger(int code) {
        trigger(code, 0L, null);
    }

    /**
     * Result codes (1001 to 1003) open the result page; other codes are counted as actions.
     */
    public void trigger(int code, long value, Bundle bundle) {
        if (callback == null) {
            return;
        }
        // The range is inclusive, so 1001, 1002 and 1003 all open the result page.
        if (code >= 1001 && code <= 1003) {
            callback.showResultPageWithExtras(code, value, bundle);
        } else {
            callback.logAction(code, 1);
        }
    }

    /**
     * Unlike trigger, every code opens the result page here, even one outside 1001 to 1003, and
     * codes 1001 and 1002 first tell the host that rubbish was cleaned.
     */
    public void report(int code, long value, Bundle bundle) {
        if (callback == null) {
            return;
        }
        // Code 1003 opens the result page without the rubbish-cleaned notice.
        if (code == 1001 || code == 1002) {
            callback.onRubbishCleaned(context);
        }
        callback.showResultPageWithExtras(code, value, bundle);
    }

    /**
     * Same branching as report, but it opens the result page without a bundle.
     */
    public void reportResultCode(int code, long value) {
        if (callback == null) {
            return;
        }
        if (code == 1001 || code == 1002) {
            callback.onRubbishCleaned(context);
        }
        callback.showResultPage(code, value);
    }

    /**
     * Logs the given count, whereas trigger logs a count of 1 for each call.
     */
    public void reportCount(int type, int count) {
        if (callback != null) {
            callback.logAction(type, count);
        }
    }

    /**
     * Passes the activity on as a plain Context to the host's home page; the activity is not
     * finished here.
     */
    public void exit(Activity activity) {
        openMainPage(activity);
    }

    public void openMainPage(Context context) {
        if (callback != null) {
            callback.openHome(context);
        }
    }

    public void onWhatsAppCleanOpened(Context context) {
        if (callback != null) {
            callback.recordWhatsappUse(context);
        }
    }

    /**
     * Whether the system cache of other apps can be cleaned (accessibility or root).
     */
    public boolean isEnabled() {
        return callback != null && callback.canClean();
    }

    public long getThreshold() {
        // Before init the threshold is Long.MAX_VALUE, so no size can exceed it.
        return callback == null ? Long.MAX_VALUE : callback.getMinSysCacheAutoClear();
    }

    /**
     * Wider than isEnabled: it also passes when only root cleaning is available.
     */
    public boolean testCacheClean() {
        return callback != null && (callback.canClean() || callback.isRootCleanAvailable());
    }

    public int getCacheCleanSupport() {
        return context == null ? 0 : (int) getPrefs().getLong(context, SP_KEY_CACHE_CLEAN_SUPPORT, 0);
    }

    public void setCacheCleanSupport(int support) {
        if (context != null) {
            getPrefs().putLong(context, SP_KEY_CACHE_CLEAN_SUPPORT, support);
        }
    }

    public void setCurrentCaller(int caller) {
        currentCaller = caller;
    }

    public int getCurrentCaller() {
        return currentCaller;
    }

    /**
     * Cleans the system cache of the installed apps through the host, off the main thread, and
     * reports the end on the main thread.
     */
    public void startClean(int mode, final long size, final CleanCallback cleanCallback, boolean beyondJunk) {
        // Bound to the main looper, so the result is posted to the main thread whichever thread
        // called startClean.
        final Handler handler = new Handler(Looper.getMainLooper());
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Stays false when there is no callback or when neither accessibility nor root
                // cleaning is available.
                boolean cleaned = false;
                if (testCacheClean()) {
                    // Reached only when testCacheClean passed, which means the callback is set.
                    // The package list is built on this background thread.
                    callback.cleanPackages(CLEAN_TIMEOUT, installedPackages());
                    cleaned = true;
                }
                // A true value tells the listener that nothing was cleaned automatically.
                final boolean manually = !cleaned;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed; the clean still runs.
                        if (cleanCallback != null) {
                            cleanCallback.onCleanFinished(manually);
                        }
                    }
                });
            }
        });
    }

    private List<String> installedPackages() {
        List<String> packages = new ArrayList<>();
        if (context == null) {
            return packages;
        }
        // Lists every installed application as the package manager reports it; GET_META_DATA also
        // loads each app's meta-data.
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            // Leaves out the module's own package, so the clean never targets its own app.
            if (!context.getPackageName().equals(app.packageName)) {
                packages.add(app.packageName);
            }
        }
        return packages;
    }

    /**
     * Key-value storage for longs and booleans, with a context passed on each call; getPrefs
     * returns the host's instance or the local fallback.
     */
    public interface CleanStorage {
        void putLong(Context context, String key, long value);

        long getLong(Context context, String key, long defaultValue);

        void putBoolean(Context context, String key, boolean value);

        boolean getBoolean(Context context, String key, boolean defaultValue);
    }

    public interface ResultCallback {
        void onResult(int code, long value, Bundle bundle);
    }

    /**
     * Told when a scan or a system cache clean ends.
     */
    public interface CleanCallback {
        /**
         * True means the system cache was not cleaned, as startClean reports when no cleaning
         * mechanism was available.
         */
        void onCleanFinished(boolean manually);

        /**
         * Turns a success flag into the opposite flag: onComplete(true) calls
         * onCleanFinished(false).
         */
        default void onComplete(boolean success) {
            onCleanFinished(!success);
        }
    }

    /**
     * What the host app supplies to the module.
     */
    public interface CleanModuleCallback {
        void startDeepCleanPermission(Activity activity, Bundle options);

        boolean isPermissionEnabled();

        String getProductId();

        void onActivityCreated(Object object, boolean record);

        void onActivityDestroyed(Object object);

        List<String> getScanIgnoreList();

        void openHome(Context context);

        void showResultPage(int dst, long value);

        void showResultPageWithExtras(int dst, long value, Bundle bundle);

        void startResultActivity(Activity activity, String title, String mainTitle, Bundle options);

        void startTransition(Activity activity, String title, String mainTitle, Bundle options, boolean safeCheck, int flag);

        void setFromNotification();

        void onRubbishCleaned(Context context);

        void startCleanTransition(Activity activity, String title, String mainTitle, boolean includingWa, Bundle scanTypes);

        long getPkgCacheExpire();

        int getFileIndexMaxLevel();

        /**
         * Returned by getPrefs once the host is installed.
         */
        CleanStorage getStorage();

        String getPathApiUrl();

        String getUploadApiUrl();

        String getResPathApiUrl();

        boolean checkResPathType();

        long getRubbishCleanCooldown();

        long getTurboCleanCooldown();

        void startCpuOptimize(int ram);

        /**
         * Called by trigger with a count of 1 and by reportCount with the caller's count.
         */
        void logAction(int type, int count);

        String readAsset(String assetPath);

        void saveCleanedSize(String key, long value);

        int getScanCount(boolean acc);

        int requestRoot(long timeout);

        /**
         * Checked by both isEnabled and testCacheClean.
         */
        boolean canClean();

        boolean isRootCleanAvailable();

        void startScan(long timeout, long delta, CleanCallback callback, boolean silentMode);

        /**
         * startClean calls it on a background thread with a 15000 ms timeout and every installed
         * package except the module's own.
         */
        void cleanPackages(long timeout, List<String> packages);

        void stopClean();

        void setScanLevel(int level);

        int getScanLevel();

        /**
         * Returned as is by getThreshold.
         */
        long getMinSysCacheAutoClear();

        String[] listFiles(File f);

        String getVersionName();

        void recordWhatsappUse(Context context);
    }
}
