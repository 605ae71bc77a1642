/*
 * Takes ScanTarget entries that name a package or a file, builds an AvInfo for each, scans it and
 * reports through a ScanProgressListener. The listener hears about each target before its AvInfo
 * is read from installed package info or from the file. Targets whose signature or pre-signature
 * hash is whitelisted are filled without a virus name and cached. Others are served from
 * ScanResultCache when versions match, or scanned by AVLEngine. Per-target failures are skipped,
 * and the completion source is only ever given a null result.
 */
package taltetra;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.avl.engine.AVLAppInfo;
import com.avl.engine.AVLEngine;
import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.ScanTarget;
import com.albeno.av.lib.bean.ScanTargetEnd;
import com.albeno.av.lib.bean.ScanTargetStart;
import com.albeno.av.lib.db.cache.ScanResultCache;

import java.util.concurrent.Callable;

public class AvScanTask implements Callable {

    private static String TAG = "AvInfoTask";

    private bolts.TaskCompletionSource completionSource;
    private ScanQueue<ScanTarget> queue;
    private ScanProgressListener listener;
    /**
     * Volatile so that a cancel from another thread is seen by the scanQueue loop.
     */
    private volatile boolean cancelled;
    private boolean failed;
    private Context context;
    private ScanResultCache cache;

    public AvScanTask(ScanQueue<ScanTarget> queue, ScanProgressListener listener) {
        this.queue = queue;
        this.listener = listener;
        context = AppContextHolder.getContext();
        cache = new ScanResultCache(context);
    }

    public void setCompletionSource(bolts.TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    public void cancel() {
        cancelled = true;
    }

    public Void scanQueue() throws Exception {
        // The loop ends on cancel, on a take failure, on a null item or on the end marker.
        while (!cancelled && !failed) {
            ScanTarget holder;
            try {
                // A failure from take only stops the loop. Nothing records the exception, so the
                // completion source still gets a null result.
                holder = queue.take();
            } catch (Exception e) {
                failed = true;
                break;
            }
            if (holder == null) {
                break;
            }
            if (holder instanceof ScanTargetStart) {
                continue;
            }
            // The end marker sets failed purely to leave the loop.
            if (holder instanceof ScanTargetEnd) {
                failed = true;
                break;
            }

            // The raw target is announced before any package or file data is read, so targets
            // later skipped for missing identity or hash are still reported here.
            if (!cancelled && listener != null) {
                listener.onScanTarget(holder);
            }
            try {
                AvInfo info = new AvInfo();
                // CHECK_PACKAGE reads installed package info, using target as a package name;
                // CHECK_FILE hands target to valueOf as a path. A throw in either leaves info as
                // valueOf had filled it so far, and any other check type leaves it as constructed.
                // The checks below then decide whether the target is skipped.
                switch (holder.checkType) {
                    case CHECK_PACKAGE:
                        try {
                            info.valueOf(PackageInfoLoader.getPackageInfo(AppContextHolder.getContext(), holder.target));
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                    case CHECK_FILE:
                        try {
                            info.valueOf(holder.target);
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                    default:
                        break;
                }

                // Without a package name or path, or without a file hash, the target produces no
                // result and is not cached.
                if (StringUtils.isEmpty(info.packageName) && StringUtils.isEmpty(info.filePath)) {
                    continue;
                }
                if (StringUtils.isEmpty(info.fileHash)) {
                    continue;
                }

                AVLAppInfo result = null;
                AvInfo fullInfo = null;
                // Either hash alone can whitelist a target: an empty signatureHash with a listed
                // preSignatureHash still matches. fillAvInfo gets a null virus name, so the cached
                // record carries status -1 and no virus fields.
                if ((!StringUtils.isEmpty(info.signatureHash) && SignatureWhitelist.contains(info.signatureHash))
                        || (!StringUtils.isEmpty(info.preSignatureHash) && SignatureWhitelist.contains(info.preSignatureHash))) {
                    // whitelisted signature: stored without an engine scan
                    fullInfo = new AvInfo();
                    fillAvInfo(fullInfo, null, info.packageName, info.sampleName, info.filePath);
                    try {
                        cache.put(fullInfo);
                    } catch (Exception e) {
                        // ignored
                    }

                } else {
                    AvInfo cachedInfo = findCachedInfo(info);
                    if (cachedInfo != null) {
                        fullInfo = cachedInfo;
                    } else {
                        // The engine call has no local catch. A throw reaches the outer catch,
                        // which skips this target and goes on with the next.
                        if (AvScanEngine.engineType == 0) {
                            if (holder.checkType == ScanTarget.CheckType.CHECK_PACKAGE) {
                                result = AVLEngine.Scan(context, info.packageName);
                            } else {
                                result = AVLEngine.Scan(info.filePath);
                            }
                        }
                        // A result naming neither a package nor a path is dropped. Otherwise a
                        // fresh AvInfo is built from the engine's values and cached, and a failed
                        // cache write is ignored.
                        if (result != null && !(StringUtils.isEmpty(result.getPackageName()) && StringUtils.isEmpty(result.getPath()))) {
                            fullInfo = new AvInfo();
                            fillAvInfo(fullInfo, result.getVirusName(), result.getPackageName(), result.getAppName(), result.getPath());
                            try {
                                cache.put(fullInfo);
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                    }
                }

                // After cancel, reporting is skipped even though the result may already be in the
                // cache.
                if (!cancelled) {
                    if (fullInfo != null) {
                        listener.onScanResult(fullInfo);
                    }
                }
            } catch (Exception e) {
                // A failure on one target skips that target; the remaining targets are still scanned.
                continue;
            }

        }
        if (completionSource != null) {
            completionSource.trySetResult(null);
        }
        return null;
    }

    @Override
    public Object call() throws Exception {
        return scanQueue();
    }

    /**
     * Accepts a cached hit only when both of its stored versions are non-empty and equal to the
     * current ones, ignoring case. For example, a stored engine version of 2.0 against a current
     * 2.0 is a hit; against 2.1 the target is rescanned.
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

    /**
     * Overwrites identity, engine metadata and scan time on info, then enriches it from package
     * data. Virus details are filled only when virusName is non-empty.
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
        // If isInstalledPath accepts the path and a package name is present, the record gets
        // installed 1, a running flag from isRunning, and installed package info. Otherwise it
        // gets installed 0, and for an APK path the archive is parsed.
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
            // A system package gives systemApp 1; any other package gives 0.
            info.systemApp = PackageInfoLoader.isSystemApp(pkgInfo) ? 1 : 0;
            // Only the first certificate is used. signatureHash comes from its bytes and
            // preSignatureHash from its character form; these are the two hashes the whitelist
            // check in scanQueue tests.
            if (pkgInfo.signatures != null && pkgInfo.signatures[0] != null) {
                info.signatureHash = HashUtils.hashBytes(pkgInfo.signatures[0].toByteArray());
                info.preSignatureHash = HashUtils.hashString(pkgInfo.signatures[0].toCharsString());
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

        // Size and file sign use info.filePath, which may come from the publicSourceDir fallback.
        // The hash is read only when none is present yet.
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
     * Both version getters return an empty string when the key_need_local preference (default 1)
     * is 0 or the engine throws. Entries cached in that state have empty versions and never pass
     * findCachedInfo.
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

}
