/*
 * Finds junk in four categories, in a fixed order: per-app cache folders, folders in Android/data
 * and Android/obb whose names match no installed package, and then temporary and APK files, found
 * together in one depth-limited walk. Each category starts with begin, which announces it to the
 * listeners, collects its children, and ends with finish, which sorts them by size and reports the
 * result; progress sends the current name, a rough percent and a size along the way. startScan
 * runs this on a background executor and saves the results in the static lastResults so a later
 * call can replay them. setCleanGroups replaces the saved results with what was left after a
 * partial clean, and resetScanResults clears them.
 */
package taltetra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.albeno.ui.listitem.ListChildItemForRubbish;
import com.albeno.ui.listitem.ListGroupItemForRubbish;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The junk files scan: app caches, residual folders of removed apps, temporary files and APK
 * files on the storage roots, reported per category to the listeners.
 */
public class RubbishScanManager {
    /**
     * These values are used as ScanResult.type and as the onCategoryStart argument; a scan
     * produces them in the order 1, 2, 3, 4.
     */
    public static final int CATEGORY_APP_CACHE = 1;
    public static final int CATEGORY_RESIDUAL = 2;
    public static final int CATEGORY_TEMP = 3;
    public static final int CATEGORY_APK = 4;

    /**
     * Matched against the lowercased file name, so a file named Debug.LOG counts as temporary.
     */
    private static final String[] TEMP_SUFFIXES = {".tmp", ".temp", ".log"};
    /**
     * Walk depth when no callback sets one: with 4, directories at depths 0 to 3 below a root are
     * listed, so root/a/b/c/x.tmp is found but root/a/b/c/d/x.tmp is not.
     */
    private static final int DEFAULT_MAX_LEVEL = 4;

    private static RubbishScanManager instance;
    /**
     * Null means there is nothing to replay. The value is shared by every caller, and both
     * startScan and setCleanGroups replace it.
     */
    private static List<ScanResult> lastResults;
    /**
     * Each access synchronizes on this list itself.
     */
    private static final List<ListGroupItemForRubbish> cleanGroups = new ArrayList<>();

    private final Context context;
    /**
     * Copy-on-write lets listeners be added or removed while the background scan is going through
     * them.
     */
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();

    private RubbishScanManager(Context context) {
        // Holds the application context, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized RubbishScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new RubbishScanManager(context);
        }
        return instance;
    }

    public void addScanListener(ScanListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener gets each event
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeScanListener(ScanListener listener) {
        listeners.remove(listener);
    }

    /**
     * Scans in the background. With useCache, the results of the last scan are replayed when
     * there are any.
     */
    public void startScan(final List<String> packages, final List<JunkScanner.JunkResult> roots, final boolean useCache) {
        // Every listener callback, replayed or fresh, runs on the executor's thread, so listeners
        // that touch views must switch to the main thread themselves.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Read once into a local, so a reset during the replay cannot turn it null in the
                // middle of the loop.
                List<ScanResult> cached = lastResults;
                // A replay sends only onCategoryResult for each saved result, with no
                // onCategoryStart or onProgress; onScanFinished follows in both branches.
                if (useCache && cached != null) {
                    for (ScanResult result : cached) {
                        for (ScanListener listener : listeners) {
                            listener.onCategoryResult(result);
                        }
                    }
                } else {
                    lastResults = scan(packages, roots);
                }
                for (ScanListener listener : listeners) {
                    listener.onScanFinished();
                }
            }
        });
    }

    /**
     * Runs the whole scan on this thread and returns one result per category.
     */
    List<ScanResult> scan(List<String> packages, List<JunkScanner.JunkResult> roots) {
        List<ScanResult> results = new ArrayList<>();
        List<File> rootDirs = new ArrayList<>();
        // Null lists and null entries are skipped; with no roots at all, every category still
        // reports an empty result.
        if (roots != null) {
            for (JunkScanner.JunkResult root : roots) {
                if (root != null && root.root != null) {
                    rootDirs.add(root.root);
                }
            }
        }
        List<String> ignore = null;
        // A callback, when present, supplies the names to skip and the walk depth; without one
        // nothing is skipped and the depth is 4.
        CleanModuleApi.CleanModuleCallback callback = CleanModuleApi.getInstance().getCallback();
        int maxLevel = DEFAULT_MAX_LEVEL;
        if (callback != null) {
            ignore = callback.getScanIgnoreList();
            maxLevel = callback.getFileIndexMaxLevel();
        }

        // app caches
        ScanResult caches = begin(CATEGORY_APP_CACHE);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String pkg = packages.get(i);
                String label = labelOf(pkg);
                long found = 0;
                ListChildItemForRubbish child = newChild(ListChildItemForRubbish.TYPE_APP_CACHE, label, true);
                child.packageName = pkg;
                for (File root : rootDirs) {
                    // Each root is checked for this app's cache folder, and the sizes are added
                    // across roots; one path is kept for each root that has a non-empty cache.
                    File cache = new File(root, "Android/data/" + pkg + "/cache");
                    // ScanCache keeps earlier sizes, so until it is cleared a repeated scan reuses
                    // them instead of measuring again.
                    long size = ScanCache.getInstance().sizeOf(cache);
                    if (size > 0) {
                        child.paths.add(cache.getAbsolutePath());
                        found += size;
                    }
                }
                // The cache phase reports 0 to 24 percent; for example, with 8 packages the fifth
                // one (i = 4) reports 4 * 25 / 8 = 12.
                progress(label, i * 25 / packages.size(), found);
                // Apps with no cache on any root are left out of the result, although their
                // progress has already been reported.
                if (found > 0) {
                    child.size = found;
                    caches.add(child);
                }
            }
        }
        results.add(finish(caches));

        // folders left by apps that are no longer installed
        ScanResult residual = begin(CATEGORY_RESIDUAL);
        for (File root : rootDirs) {
            for (String area : new String[]{"Android/data", "Android/obb"}) {
                File[] dirs = new File(root, area).listFiles();
                if (dirs == null) {
                    continue;
                }
                for (File dir : dirs) {
                    String name = dir.getName();
                    // A folder name is taken as a package name; unlike caches, a folder that is
                    // left behind is added even when its size is 0.
                    if (!dir.isDirectory() || isInstalled(name) || isIgnored(ignore, name)) {
                        continue;
                    }
                    long size = ScanCache.getInstance().sizeOf(dir);
                    progress(name, 25, size);
                    ListChildItemForRubbish child = newChild(ListChildItemForRubbish.TYPE_RESIDUAL, name, true);
                    child.packageName = name;
                    child.size = size;
                    child.paths.add(dir.getAbsolutePath());
                    residual.add(child);
                }
            }
        }
        results.add(finish(residual));

        // temporary files and APK files, found in one walk
        ScanResult temp = begin(CATEGORY_TEMP);
        ScanResult apks = begin(CATEGORY_APK);
        for (File root : rootDirs) {
            // The same two results collect matches from every root.
            walk(root, 0, maxLevel, ignore, temp, apks);
        }
        // Both start events come before the walk, but results arrive in the order temporary then
        // APK.
        results.add(finish(temp));
        results.add(finish(apks));
        return results;
    }

    private void walk(File dir, int level, int maxLevel, List<String> ignore, ScanResult temp, ScanResult apks) {
        // listFiles returns null for a directory that cannot be read, which ends this branch
        // quietly.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Android/ holds the app folders, scanned above as caches and residuals.
                if (level + 1 < maxLevel && !(level == 0 && "Android".equals(name)) && !isIgnored(ignore, name)) {
                    // Depth counts from 0 at the root: a subdirectory is entered only while level
                    // + 1 < maxLevel. Android is skipped only at the top of each root, and ignored
                    // names are skipped at any depth.
                    walk(file, level + 1, maxLevel, ignore, temp, apks);
                }
                continue;
            }
            String lower = name.toLowerCase(Locale.US);
            // The APK check comes first, so a .apk file never counts as temporary; the fixed
            // percents 75 and 50 mark the two kinds.
            if (lower.endsWith(".apk")) {
                apks.add(apkChild(file));
                progress(name, 75, file.length());
            } else if (isTemp(lower)) {
                ListChildItemForRubbish child = newChild(ListChildItemForRubbish.TYPE_TEMP, name, true);
                child.size = file.length();
                child.paths.add(file.getAbsolutePath());
                temp.add(child);
                progress(name, 50, child.size);
            }
        }
    }

    static boolean isTemp(String lowerName) {
        for (String suffix : TEMP_SUFFIXES) {
            if (lowerName.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An APK whose app is installed at the same or a newer version, or that can't be read, is
     * checked for cleaning; one of an app that isn't installed is left for the user to choose.
     */
    private ListChildItemForRubbish apkChild(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = null;
        try {
            // If the archive cannot be parsed, archive stays null and the file keeps the default
            // checked state.
            archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        } catch (Exception e) {
        }
        boolean checked = true;
        String name = file.getName();
        if (archive != null) {
            try {
                PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
                // For example, if version 120 is installed, an archive of 110 or 120 is checked
                // and one of 130 is not.
                checked = installed.versionCode >= archive.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                checked = false;
            }
        }
        ListChildItemForRubbish child = newChild(ListChildItemForRubbish.TYPE_APK, name, checked);
        child.packageName = archive == null ? null : archive.packageName;
        child.size = file.length();
        child.paths.add(file.getAbsolutePath());
        return child;
    }

    private static boolean isIgnored(List<String> ignore, String name) {
        // An exact, case-sensitive match on the plain name, not on a path.
        return ignore != null && ignore.contains(name);
    }

    private boolean isInstalled(String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String labelOf(String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            CharSequence label = pm.getApplicationLabel(info);
            // Falls back to the package name when there is no label or the package is not found.
            return label == null ? pkg : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    /**
     * Adds up the sizes below the path recursively; a missing path or a directory that cannot be
     * read adds 0.
     */
    static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }

    private ScanResult begin(int type) {
        for (ScanListener listener : listeners) {
            listener.onCategoryStart(type);
        }
        // The start event goes out before any child of this category exists.
        ScanResult result = new ScanResult();
        result.type = type;
        return result;
    }

    private ScanResult finish(ScanResult result) {
        // Sorts largest first; Long.compare avoids the overflow that subtracting two sizes could
        // cause.
        Collections.sort(result.children, new Comparator<ListChildItemForRubbish>() {
            @Override
            public int compare(ListChildItemForRubbish lhs, ListChildItemForRubbish rhs) {
                return Long.compare(rhs.size, lhs.size);
            }
        });
        for (ScanListener listener : listeners) {
            listener.onCategoryResult(result);
        }
        return result;
    }

    private void progress(String name, int percent, long size) {
        for (ScanListener listener : listeners) {
            listener.onProgress(name, percent, size);
        }
    }

    private static ListChildItemForRubbish newChild(int type, String name, boolean checked) {
        ListChildItemForRubbish child = new ListChildItemForRubbish();
        child.type = type;
        child.name = name;
        // The checked state decides whether ScanResult.add counts this size toward selectedSize.
        child.setChecked(checked);
        return child;
    }

    public static void clearCleanGroups() {
        synchronized (cleanGroups) {
            cleanGroups.clear();
        }
    }

    /**
     * Keeps the groups left after a partial clean as the junk still on the phone.
     */
    public static void setCleanGroups(List<ListGroupItemForRubbish> groups) {
        synchronized (cleanGroups) {
            // The copy is replaced under the lock, so getCleanGroups never sees it half-filled.
            cleanGroups.clear();
            if (groups != null) {
                cleanGroups.addAll(groups);
            }
        }
        // The saved results are rebuilt from the groups that are left, with their totals worked
        // out again through add from each child's size and checked state; a later startScan with
        // useCache then replays only this leftover junk.
        List<ScanResult> left = new ArrayList<>();
        if (groups != null) {
            for (ListGroupItemForRubbish group : groups) {
                ScanResult result = new ScanResult();
                result.type = group.displayType;
                if (group.children != null) {
                    for (ListChildItemForRubbish child : group.children) {
                        result.add(child);
                    }
                }
                left.add(result);
            }
        }
        lastResults = left;
    }

    public static List<ListGroupItemForRubbish> getCleanGroups() {
        synchronized (cleanGroups) {
            // Returns a copy, so callers can go through it without holding the lock.
            return new ArrayList<>(cleanGroups);
        }
    }

    /**
     * Everything found is being cleaned, so nothing is kept.
     */
    public static void prepareFullClean(Context context) {
        clearCleanGroups();
        resetScanResults();
    }

    public static void resetScanResults() {
        lastResults = null;
    }

    public static class ScanResult {
        public int type;
        public long totalSize;
        public long selectedSize;
        public List<ListChildItemForRubbish> children = new ArrayList<>();

        /**
         * Totals change only through add; for example, a checked child of 10 and an unchecked
         * child of 5 give totalSize 15 and selectedSize 10.
         */
        void add(ListChildItemForRubbish child) {
            children.add(child);
            totalSize += child.size;
            if (child.isChecked()) {
                selectedSize += child.size;
            }
        }
    }

    public abstract static class ScanListener {
        protected Context appContext;

        public ScanListener(Context context) {
            this.appContext = context;
        }

        /**
         * The progress value is the rough percent from scan: 0 to 24 for caches, 25 for
         * left-behind folders, 50 for temporary files and 75 for APKs.
         */
        public abstract void onProgress(String name, int progress, long size);

        public abstract void onCategoryStart(int category);

        public abstract void onCategoryResult(ScanResult result);

        public abstract void onScanFinished();
    }
}
