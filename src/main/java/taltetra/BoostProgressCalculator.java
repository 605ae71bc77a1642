/*
 * Walks fixed relative folders under each given storage root for two apps and builds one
 * CleanItemInfo per category, holding its files sorted newest first and their total size.
 * calculate handles both packages in turn on the caller's thread and stores each result in a
 * static map. It calls onProgress on every listener once per file, then onResult and onFinished
 * once per package. Later reads come from that map, and recordCleaned prunes it after a delete and
 * notifies again. The map is its own lock; the listener list is copy-on-write, so listeners can be
 * added or removed during a notification.
 */
package taltetra;

import android.content.Context;

import com.albeno.ui.listitem.CleanItemInfo;
import com.albeno.ui.listitem.CleanItemInfo.CleanItem;
import com.albeno.ui.listitem.CleanItemInfo.CleanListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans the media and cache folders of the cleaned apps (WhatsApp, Facebook) by category type
 * (see CleanItemTypes) and keeps the last result per package.
 */
public class BoostProgressCalculator {

    public static final String PKG_WHATSAPP = "com.whatsapp";
    public static final String PKG_FACEBOOK = "com.facebook.katana";

    /**
     * Each WhatsApp path is tried under both of these prefixes, so a category is gathered from
     * either layout.
     */
    private static final String[] WA_ROOTS = {"WhatsApp", "Android/media/com.whatsapp/WhatsApp"};

    private static BoostProgressCalculator instance;

    /**
     * Static, so the static getters can read results without an instance.
     */
    private static final Map<String, BoostProgressResult> results = new HashMap<>();

    private final Context appContext;
    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();

    private BoostProgressCalculator(Context context) {
        // Only the first caller's context is kept; later getInstance calls ignore theirs.
        this.appContext = context.getApplicationContext();
    }

    public static synchronized BoostProgressCalculator getInstance(Context context) {
        if (instance == null) {
            instance = new BoostProgressCalculator(context);
        }
        return instance;
    }

    /**
     * The key is not used to filter: every listener hears every package.
     */
    public void register(String key, ProgressListener listener) {
        // The contains check makes a second registration of the same listener a no-op, so it is
        // never notified twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerListener(String key, ProgressListener listener) {
        register(key, listener);
    }

    public void unregister(ProgressListener listener) {
        listeners.remove(listener);
    }

    public void unregisterListener(ProgressListener listener) {
        unregister(listener);
    }

    public void startScan(JunkScanner scanner) {
        calculate(scanner.getResults());
    }

    /**
     * Relative folders (under each storage root) that hold the given category of the package.
     */
    static List<String> foldersFor(String pkg, int type) {
        List<String> folders = new ArrayList<>();
        // Facebook has only type 1 (its cache) and type 135; any other type gives an empty list.
        if (PKG_FACEBOOK.equals(pkg)) {
            if (type == 1) {
                folders.add("Android/data/" + pkg + "/cache");
            } else if (type == 135) {
                folders.add("Pictures/Facebook");
                folders.add("DCIM/Facebook");
            }
            return folders;
        }
        String media;
        switch (type) {
            case 1:
                folders.add("Android/data/" + pkg + "/cache");
                // Example for type 1 and root "WhatsApp": "WhatsApp/.Shared" and
                // "WhatsApp/.trash", plus the app's Android/data cache folder once.
                for (String root : WA_ROOTS) {
                    folders.add(root + "/.Shared");
                    folders.add(root + "/.trash");
                }
                return folders;
            case 133:
                media = "WhatsApp Images";
                break;
            case 129:
                media = "WhatsApp Video";
                break;
            case 134:
                media = "WhatsApp Audio";
                break;
            case 132:
                media = "WhatsApp Voice Notes";
                break;
            case 130:
                media = "WhatsApp Documents";
                break;
            // An unknown type yields no folders, so scanning it finds nothing.
            default:
                return folders;
        }
        // Example: type 133 gives "WhatsApp/Media/WhatsApp Images" and
        // "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images".
        for (String root : WA_ROOTS) {
            folders.add(root + "/Media/" + media);
        }
        return folders;
    }

    /**
     * Scans both apps over the given storage roots and tells the listeners, on this thread.
     */
    public void calculate(List<JunkScanner.JunkResult> roots) {
        for (String pkg : new String[]{PKG_WHATSAPP, PKG_FACEBOOK}) {
            BoostProgressResult result = scanPackage(pkg, roots);
            // The map is locked only for the put; listeners run outside the lock.
            synchronized (results) {
                results.put(pkg, result);
            }
            // Every listener's onResult for a package comes before any onFinished for it.
            for (ProgressListener listener : listeners) {
                listener.onResult(pkg, result);
            }
            for (ProgressListener listener : listeners) {
                listener.onFinished(pkg, result.totalSize);
            }
        }
    }

    private BoostProgressResult scanPackage(String pkg, List<JunkScanner.JunkResult> roots) {
        BoostProgressResult result = new BoostProgressResult();
        // These type lists must match the cases in foldersFor; a type listed here but not handled
        // there scans nothing.
        int[] types = PKG_FACEBOOK.equals(pkg) ? new int[]{1, 135} : new int[]{1, 133, 129, 134, 132, 130};
        for (int type : types) {
            CleanItemInfo info = new CleanItemInfo(type);
            if (roots != null) {
                for (JunkScanner.JunkResult root : roots) {
                    if (root == null || root.root == null) {
                        continue;
                    }
                    for (String folder : foldersFor(pkg, type)) {
                        collect(pkg, type, new File(root.root, folder), info);
                    }
                }
            }
            // Categories with no files are left out of itemMap, so getCleanInfo returns null for
            // them.
            if (info.items.isEmpty()) {
                continue;
            }
            Collections.sort(info.items, new Comparator<CleanListItem>() {
                @Override
                public int compare(CleanListItem lhs, CleanListItem rhs) {
                    // The arguments are swapped so the newest modification time sorts first.
                    return Long.compare(rhs.modifiedTime, lhs.modifiedTime);
                }
            });
            // totalSize keeps the size at scan time; recordCleaned later lowers only size.
            info.totalSize = info.size;
            result.itemMap.put(type, info);
        }
        result.update();
        return result;
    }

    private void collect(String pkg, int type, File file, CleanItemInfo info) {
        // listFiles gives null for a missing or unreadable folder or a plain file, which ends this
        // branch quietly.
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(pkg, type, f, info);
            } else if (!".nomedia".equals(f.getName())) {
                CleanListItem item = new CleanListItem();
                item.path = f.getAbsolutePath();
                item.size = f.length();
                item.modifiedTime = f.lastModified();
                item.type = type;
                info.items.add(item);
                info.size += item.size;
                // Fires once per file with that file's size, so a listener can add up the sizes
                // per package and type.
                for (ProgressListener listener : listeners) {
                    listener.onProgress(pkg, type, item.size);
                }
            }
        }
    }

    public static BoostProgressResult getCachedResult(String pkg) {
        synchronized (results) {
            return results.get(pkg);
        }
    }

    /**
     * Only returns the cached result and never scans; it is null until calculate has stored a
     * result for pkg.
     */
    public static BoostProgressResult calculate(String pkg) {
        return getCachedResult(pkg);
    }

    public static CleanItemInfo getCleanInfo(String pkg, int type) {
        BoostProgressResult result = getCachedResult(pkg);
        return result == null ? null : result.itemMap.get(type);
    }

    public static CleanItemInfo getItemInfo(String pkg, int type) {
        return getCleanInfo(pkg, type);
    }

    /**
     * Drops the deleted items from the kept result and tells the listeners the new sizes.
     */
    public static void recordCleaned(String pkg, int type, List<? extends CleanItem> cleaned) {
        BoostProgressResult result = getCachedResult(pkg);
        // Does nothing until a scan has stored a result for pkg.
        if (result == null || cleaned == null) {
            return;
        }
        synchronized (results) {
            CleanItemInfo info = result.itemMap.get(type);
            if (info != null) {
                // A new list, so a page still showing the old one is not changed under it.
                List<CleanListItem> kept = new ArrayList<>();
                long size = 0;
                for (CleanListItem item : info.items) {
                    // An item is dropped only when a cleaned entry is marked deleted and is either
                    // the same object or has the same path.
                    if (!isDeleted(item, cleaned)) {
                        kept.add(item);
                        size += item.size;
                    }
                }
                info.items = kept;
                info.size = size;
                // An emptied category is removed, in line with scanPackage, which never stores an
                // empty one.
                if (kept.isEmpty()) {
                    result.itemMap.remove(type);
                }
            }
            // Example: categories of 300 and 200 bytes, with 120 deleted from the first, give a
            // totalSize and junkSize of 380.
            result.update();
        }
        // Reads the static instance so this static method can notify; if getInstance was never
        // called, no listener is told.
        BoostProgressCalculator calculator = instance;
        if (calculator != null) {
            for (ProgressListener listener : calculator.listeners) {
                listener.onResult(pkg, result);
            }
            for (ProgressListener listener : calculator.listeners) {
                listener.onFinished(pkg, result.totalSize);
            }
        }
    }

    private static boolean isDeleted(CleanListItem item, List<? extends CleanItem> cleaned) {
        for (CleanItem done : cleaned) {
            if (done.deleted && (done == item || (done.path != null && done.path.equals(item.path)))) {
                return true;
            }
        }
        return false;
    }

    public static class BoostProgressResult {
        public long totalSize;
        public long junkSize;
        public long cacheSize;
        public int processCount;
        public Map<Integer, CleanItemInfo> itemMap = new HashMap<>();

        /**
         * Sums size over the categories. junkSize is set equal to totalSize, cacheSize is category
         * 1's size or 0 when it is absent, and processCount is left unchanged.
         */
        void update() {
            long total = 0;
            for (CleanItemInfo info : itemMap.values()) {
                total += info.size;
            }
            CleanItemInfo cache = itemMap.get(1);
            totalSize = total;
            junkSize = total;
            cacheSize = cache == null ? 0 : cache.size;
        }
    }

    public abstract static class ProgressListener {
        protected Context appContext;

        public ProgressListener(Context context) {
            // A null context leaves appContext null instead of throwing.
            this.appContext = context == null ? null : context.getApplicationContext();
        }

        public abstract void onProgress(String pkg, int type, long size);

        public abstract void onResult(String pkg, BoostProgressResult result);

        public abstract void onFinished(String pkg, long size);
    }

    public abstract static class BoostProgressListener extends ProgressListener {
        public BoostProgressListener(Context context) {
            super(context);
        }
    }
}
