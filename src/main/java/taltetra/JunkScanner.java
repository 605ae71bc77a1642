/*
 * Builds one JunkResult per distinct storage root, pairing the root directory with its total and
 * available bytes. scan adds the primary external storage first. It then derives the other roots
 * from the app's external files directories by stripping their fixed package suffix. A shared seen
 * list of absolute paths keeps any root from appearing twice. The singleton keeps only the
 * application context, and getResults, getJunkFolders and getScanResult each rerun scan instead of
 * caching.
 */
package taltetra;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the storage volumes that the junk scans walk, with their used and free space.
 */
public class JunkScanner {

    private static JunkScanner instance;

    private final Context context;

    private JunkScanner(Context context) {
        // Keeping the application context rather than the caller's stops the static instance from
        // holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized JunkScanner getInstance(Context context) {
        if (instance == null) {
            instance = new JunkScanner(context);
        }
        return instance;
    }

    public List<JunkResult> getResults() {
        return scan(context);
    }

    /**
     * One result per mounted storage root, the primary external storage first.
     */
    public static List<JunkResult> scan(Context context) {
        List<JunkResult> results = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        addRoot(results, seen, Environment.getExternalStorageDirectory());
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                // <root>/Android/data/<pkg>/files
                String suffix = "/Android/data/" + context.getPackageName() + "/files";
                // Example: /storage/ABCD-1234/Android/data/<pkg>/files becomes /storage/ABCD-1234.
                // Null entries, which Android gives for unavailable volumes, and paths of any
                // other shape are skipped.
                if (dir != null && dir.getAbsolutePath().endsWith(suffix)) {
                    String path = dir.getAbsolutePath();
                    addRoot(results, seen, new File(path.substring(0, path.length() - suffix.length())));
                }
            }
        }
        return results;
    }

    private static void addRoot(List<JunkResult> results, List<String> seen, File root) {
        if (root == null || !root.isDirectory() || seen.contains(root.getAbsolutePath())) {
            return;
        }
        seen.add(root.getAbsolutePath());
        JunkResult result = new JunkResult();
        result.root = root;
        result.storage = new Storage();
        // If StatFs throws, File's own getTotalSpace and getUsableSpace fill the two sizes
        // instead.
        try {
            StatFs statFs = new StatFs(root.getAbsolutePath());
            result.storage.total = statFs.getTotalBytes();
            result.storage.free = statFs.getAvailableBytes();
        } catch (Exception e) {
            result.storage.total = root.getTotalSpace();
            result.storage.free = root.getUsableSpace();
        }
        results.add(result);
    }

    public static List<JunkResult> getJunkFolders(Context context) {
        return scan(context);
    }

    /**
     * The primary storage, or null when none is mounted.
     */
    public static JunkResult getScanResult(Context context) {
        List<JunkResult> results = scan(context);
        // Relies on the primary storage being added first. When it is not a directory, the first
        // secondary root is returned instead.
        return results.isEmpty() ? null : results.get(0);
    }

    public static class Storage {
        public long total;
        public long free;
    }

    public static class JunkResult {
        public File root;
        public Storage storage;
    }
}
