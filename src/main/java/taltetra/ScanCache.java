package taltetra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Folder sizes measured during a junk scan, kept while the scan page is open.
 */
public class ScanCache {
    private static final ScanCache instance = new ScanCache();

    private final Map<String, Long> sizes = new HashMap<>();

    public static ScanCache getInstance() {
        return instance;
    }

    public synchronized long sizeOf(File folder) {
        String key = folder.getAbsolutePath();
        Long size = sizes.get(key);
        if (size == null) {
            size = RubbishScanManager.sizeOf(folder);
            sizes.put(key, size);
        }
        return size;
    }

    public synchronized void clear() {
        sizes.clear();
    }
}
