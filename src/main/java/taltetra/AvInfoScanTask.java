/*
 * Takes pre-collected AvInfo records from a ScanQueue, scans each one and reports the outcome
 * through a ScanProgressListener. scanQueue runs on whatever thread invokes call. It keeps taking
 * items until the queue yields null or an end marker, or until cancel or a failure stops it. Each
 * record is either accepted as whitelisted, served from ScanResultCache when the cached versions
 * match the current engine, or scanned by AVLEngine and rebuilt by fillAvInfo. When the loop ends,
 * the optional completion source receives the error that ended the loop, or a null result.
 */
package taltetra;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.avl.engine.AVLAppInfo;
import com.avl.engine.AVLEngine;
import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.AvInfoEnd;
import com.albeno.av.lib.bean.AvInfoStart;
import com.albeno.av.lib.bean.ScanTarget;
import com.albeno.av.lib.db.cache.ScanResultCache;

import java.util.concurrent.Callable;

public class AvInfoScanTask implements Callable {

    private static String TAG = "AvInfoTask";


    /**
     * Optional. When setCompletionSource is called before the task runs, this is settled once at
     * the end of scanQueue.
     */
    private bolts.TaskCompletionSource completionSource;

    private ScanQueue<AvInfo> queue;
    private ScanProgressListener listener;
    private Context context;
    private ScanResultCache cache;

    private ScanLogger logger = new ScanLogger(TAG);
    /**
     * Volatile because cancel can be called from another thread while scanQueue loops; failed is
     * written only inside the loop.
     */
    private volatile boolean cancelled = false;
    private boolean failed = false;

    /**
     * Captures the application context and opens its own ScanResultCache. A null listener means
     * results are still computed and cached, but nobody is told.
     */
    public AvInfoScanTask(ScanQueue<AvInfo> queue, ScanProgressListener listener) {
        this.queue = queue;
        this.listener = listener;
        context = AppContextHolder.getContext();
        cache = new ScanResultCache(context);
    }

    public void cancel() {
        cancelled = true;

    }

    public void setCompletionSource(bolts.TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    public Void scanQueue() throws Exception {
        Exception error = null;
        while (!cancelled && !failed) {
            AvInfo holder;
            try {
                // A throw from take ends the loop and becomes the error handed to the completion
                // source and rethrown.
                holder = queue.take();
            } catch (Exception e) {
                error = e;
                failed = true;
                break;
            }
            if (holder == null) {
                break;
            }
            // Start markers carry nothing to scan. The end marker sets failed only to stop the
            // loop; error stays null, so the task still completes with a null result.
            if (holder instanceof AvInfoStart) {
                continue;
            }
            if (holder instanceof AvInfoEnd) {
                failed = true;
                break;
            }
            try {
                AvInfo info = holder;
                // A record needs a package name or a file path, plus a file hash; otherwise it is
                // skipped without notifying the listener.
                if (StringUtils.isEmpty(info.packageName) && StringUtils.isEmpty(info.filePath)) {
                    continue;
                }
                if (StringUtils.isEmpty(info.fileHash)) {
                    continue;
                }
                // The listener sees the target before scanning: installed == 1 maps to
                // CHECK_PACKAGE with packageName, and any other value maps to CHECK_FILE with
                // filePath.
                if (!cancelled && listener != null) {
                    ScanTarget mInfo = new ScanTarget();
                    if (holder.installed == 1) {
                        mInfo.checkType = ScanTarget.CheckType.CHECK_PACKAGE;
                        mInfo.target = holder.packageName;
                    } else {
                        mInfo.checkType = ScanTarget.CheckType.CHECK_FILE;
                        mInfo.target = holder.filePath;
                    }
                    listener.onScanTarget(mInfo);
                }
                AVLAppInfo result = null;
                AvInfo fullInfo = null;
                // An empty signature hash counts as not whitelisted, so the record goes through
                // cache lookup and, on a miss, an engine scan.
                if (StringUtils.isEmpty(info.signatureHash) || !SignatureWhitelist.contains(info.signatureHash)) {
                    AvInfo cachedInfo = findCachedInfo(info);
                    if (cachedInfo != null) {
                        fullInfo = cachedInfo;
                    } else {
                        // Any Throwable from the engine is swallowed and leaves result null. The
                        // engine runs only when engineType is 0, and a file path takes precedence
                        // over the package name.
                        try {
                            if (AvScanEngine.engineType == 0) {
                                if (!StringUtils.isEmpty(info.filePath)) {
                                    result = AVLEngine.Scan(info.filePath);
                                } else {
                                    result = AVLEngine.Scan(context, info.packageName);
                                }
                            }
                        } catch (Throwable e) {
                            // ignored
                        }
                        // A result naming neither a package nor a path is dropped, and nothing is
                        // reported for the record. Otherwise fillAvInfo builds a fresh record from
                        // the engine's values, and a failed cache write does not stop reporting.
                        if (result != null && !(StringUtils.isEmpty(result.getPackageName()) && StringUtils.isEmpty(result.getPath()))) {

                            fullInfo = fillAvInfo(null, result.getVirusName(), result.getPackageName(), result.getAppName(), result.getPath());
                            try {
                                cache.put(fullInfo);
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                    }
                } else {
                    // whitelisted signature: stored without an engine scan
                    fullInfo = info;
                    // The queued AvInfo object itself is given status 3 and cached, so the
                    // instance taken from the queue is modified.
                    fullInfo.status = 3;
                    try {
                        cache.put(fullInfo);
                    } catch (Exception e) {
                        // ignored
                    }
                }
                if (!cancelled && listener != null) {
                    if (fullInfo != null) {
                        listener.onScanResult(fullInfo);
                    }
                }

            } catch (Exception e) {
                // Setting failed makes continue re-check the loop condition and exit, so the
                // remaining queued items are not processed.
                error = e;
                failed = true;
                continue;
            }
        }
        if (completionSource != null) {
            if (error != null) {
                completionSource.trySetError(error);
            } else {
                completionSource.trySetResult(null);
            }
        }
        // AvScanEngine.scanList watches this call's own task, so the failure is thrown to it too.
        if (error != null) {
            throw error;
        }
        return null;
    }

    /**
     * Fills info, creating one when null, with identity, engine metadata and scan time, then
     * enriches it from package data. A path that isInstalledPath accepts, together with a
     * non-empty package name, marks the record installed and reads the installed package.
     * Otherwise an APK path is parsed as an archive. Virus fields are set only when virusName is
     * non-empty, and status stays -1 either way.
     */
    private AvInfo fillAvInfo(AvInfo info, String virusName, String packageName, String sampleName, String filePath) {
        final String pkg = packageName;
        if (info == null) {
            info = new AvInfo();
        }
        info.packageName = packageName;
        info.sampleName = sampleName;
        info.filePath = filePath;
        info.engine = "avl";
        info.status = -1;
        info.dbVersion = getVirusDbVersion();
        info.engineVersion = getEngineVersion();
        info.scanTime = System.currentTimeMillis();


        PackageInfo pkgInfo = null;
        if (PackageInfoLoader.isInstalledPath(filePath) && !StringUtils.isEmpty(pkg)) {
            info.installed = 1;
            if (PackageInfoLoader.isRunning(context, filePath)) {
                info.running = 1;
            } else {
                info.running = 0;
            }

            pkgInfo = PackageInfoLoader.getPackageInfo(context, pkg);
        } else {
            info.installed = 0;
            if (!StringUtils.isEmpty(filePath) && PackageInfoLoader
                    .isApkFile(filePath)) {
                pkgInfo = PackageInfoLoader.getArchivePackageInfo(
                        context, filePath);
            }
        }

        if (pkgInfo != null) {
            info.installTime = pkgInfo.firstInstallTime;
            info.lastUpdateTime = pkgInfo.lastUpdateTime;
            info.versionCode = pkgInfo.versionCode;
            info.versionName = pkgInfo.versionName;
            info.systemApp = PackageInfoLoader.isSystemApp(pkgInfo) ? 1 : 0;
            // Only the first signing certificate is hashed into signatureHash.
            if (pkgInfo.signatures != null && pkgInfo.signatures[0] != null) {
                info.signatureHash = HashUtils.hashBytes(pkgInfo.signatures[0].toByteArray());
            }
            if (StringUtils.isEmpty(info.filePath)) {
                info.filePath = pkgInfo.applicationInfo.publicSourceDir;
            }
            if (StringUtils.isEmpty(info.sampleName)) {
                try {
                    info.sampleName = AppContextHolder.getContext().getPackageManager().getApplicationLabel(pkgInfo.applicationInfo).toString();
                } catch (Exception ignored) {
                }
            }
        }

        // Size and file sign use info.filePath, which may be the publicSourceDir fallback set
        // above. The hash is computed only when none is present yet.
        if (!StringUtils.isEmpty(info.filePath)) {
            info.fileSize = NotificationCanceller.getFileSize(info.filePath);
            info.fileSign = PackageInfoLoader.getFileSign(info.filePath);

            if (StringUtils.isEmpty(info.fileHash)) {
                info.fileHash = PackageInfoLoader.getFileHash(AppContextHolder.getContext(), filePath);
            }
        }
        if (!StringUtils.isEmpty(virusName)) {
            info.virusName = VirusNameParser.parseVirusName(virusName);
            info.actCodes = VirusNameParser.parseActCodes(virusName);
            info.actDesc = VirusInfoUtils.getActDesc(context, info.actCodes, LocaleUtils.getLocale());
            info.dangerLevel = VirusInfoUtils.getDangerLevel(context, VirusNameParser.parseDangerType(virusName));
            info.virusDesc = VirusNameParser.getVirusDesc(context, virusName);
        }

        return info;
    }

    /**
     * Returns an empty string when the key_need_local preference (default 1) is 0, or when the
     * engine throws. findCachedInfo then rejects every cached entry, because it requires non-empty
     * versions.
     */
    public String getVirusDbVersion() {
        if (PrefsUtils.getInt(context, "key_need_local", 1) == 0) {
            return "";
        }
        try {
            return AVLEngine.GetVirusDatabaseVersion();
        } catch (Exception ignored) {
            return "";
        }
    }

    public String getEngineVersion() {
        if (PrefsUtils.getInt(context, "key_need_local", 1) == 0) {
            return "";
        }
        try {
            return AVLEngine.GetEngineVersion();
        } catch (Exception ignored) {
            return "";
        }
    }

    @Override
    public Object call() throws Exception {
        return scanQueue();
    }

    /**
     * Looks the record up by its mark key and accepts the hit only when its stored database and
     * engine versions are non-empty and equal to the current ones, ignoring case. For example, a
     * stored database version of 5.2 against a current 5.2 is a hit; against 5.3 it misses and the
     * record is rescanned.
     */
    private AvInfo findCachedInfo(AvInfo info) {
        if (info == null) {
            return null;
        }
        final String markKey = info.getMarkKey();
        if (cache == null) {
            cache = new ScanResultCache(context);
        }
        AvInfo cachedInfo = cache.query(markKey);
        if (cachedInfo != null && !StringUtils.isEmpty(cachedInfo.dbVersion)
                && !StringUtils.isEmpty(cachedInfo.engineVersion)
                && cachedInfo.dbVersion.equalsIgnoreCase(getVirusDbVersion())
                && cachedInfo.engineVersion.equalsIgnoreCase(getEngineVersion())) {
            return cachedInfo;
        }
        return null;
    }
}
