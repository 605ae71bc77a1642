/*
 * Robolectric tests for junk scanning and cleaning on a fake external storage. Each test lays out
 * files with write, then runs a scan: either RubbishScanManager through the scan helper, which
 * collects one ScanResult per category type, or BoostProgressCalculator fed by a JunkScanner.
 * Assertions check byte totals per group, so each file size is chosen to make those sums tell the
 * counted files apart. setUp installs one package before every test, and that install decides
 * which Android/data folders belong to an installed app and which are leftovers.
 */
package taltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.albeno.ui.listitem.CleanItemInfo;
import com.albeno.ui.listitem.ListChildItemForRubbish;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JunkJobsTest {

    private Context context;
    /**
     * Robolectric's external storage directory; every test file is created under it, so paths
     * passed to write are relative to that emulated root.
     */
    private File root;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // Only com.example.installed is known to the package manager, so com.gone.app's data
        // folder has no installed owner and is expected among the residuals.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Creates a file of size zero bytes below root, making any missing parent folders first. A
     * modified of 0 or less keeps the time the write gave; a positive value becomes the
     * last-modified time, which the WhatsApp test uses to fix a newest-first order.
     */
    static File write(File root, String path, int size, long modified) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        if (modified > 0) {
            file.setLastModified(modified);
        }
        return file;
    }

    /**
     * Runs one scan of the given packages over JunkScanner's junk folders and returns the results
     * keyed by category type; a later result of the same type replaces an earlier one. The map is
     * returned as soon as scan returns, so the tests rely on every category result arriving during
     * that call. The listener is removed then, so later scans on the manager from getInstance
     * don't report into this map.
     */
    private Map<Integer, RubbishScanManager.ScanResult> scan(List<String> packages) {
        final Map<Integer, RubbishScanManager.ScanResult> results = new HashMap<>();
        RubbishScanManager manager = RubbishScanManager.getInstance(context);
        RubbishScanManager.ScanListener listener = new RubbishScanManager.ScanListener(context) {
            @Override
            public void onProgress(String name, int progress, long size) {
            }

            @Override
            public void onCategoryStart(int category) {
            }

            @Override
            public void onCategoryResult(RubbishScanManager.ScanResult result) {
                results.put(result.type, result);
            }

            @Override
            public void onScanFinished() {
            }
        };
        manager.addScanListener(listener);
        manager.scan(packages, JunkScanner.getJunkFolders(context));
        manager.removeScanListener(listener);
        return results;
    }

    @Test
    public void junkScanFindsCachesResidualsTempFilesAndApksInTheirGroups() throws Exception {
        // Sizes are 300 in the installed app's cache, 50 in its files folder, 200 left by an
        // uninstalled app, 40 and 60 for the .tmp and .log, 500 for the apk and 999 for the mp3,
        // so each asserted total shows which files were counted.
        write(root, "Android/data/com.example.installed/cache/a.bin", 300, 0);
        write(root, "Android/data/com.example.installed/files/keep.bin", 50, 0);
        write(root, "Android/data/com.gone.app/files/left.bin", 200, 0);
        write(root, "Download/session.tmp", 40, 0);
        write(root, "logs/app.log", 60, 0);
        write(root, "Download/old.apk", 500, 0);
        write(root, "Music/song.mp3", 999, 0);

        Map<Integer, RubbishScanManager.ScanResult> results =
                scan(Arrays.asList("com.example.installed"));

        RubbishScanManager.ScanResult caches = results.get(RubbishScanManager.CATEGORY_APP_CACHE);
        // Only cache/a.bin counts: keep.bin sits in the same app's files folder and its 50 bytes
        // are absent from the total.
        assertEquals(300, caches.totalSize);
        assertEquals(1, caches.children.size());
        RubbishScanManager.ScanResult residual = results.get(RubbishScanManager.CATEGORY_RESIDUAL);
        // The residual entry is named by the leftover package folder and carries its 200 bytes.
        assertEquals(200, residual.totalSize);
        assertEquals("com.gone.app", residual.children.get(0).name);
        RubbishScanManager.ScanResult temp = results.get(RubbishScanManager.CATEGORY_TEMP);
        // 100 = 40 for Download/session.tmp + 60 for logs/app.log, found in two different folders;
        // the 999-byte mp3 appears in no asserted group.
        assertEquals(100, temp.totalSize);
        assertEquals(2, temp.children.size());
        RubbishScanManager.ScanResult apks = results.get(RubbishScanManager.CATEGORY_APK);
        assertEquals(500, apks.totalSize);
        // an APK that can't be read is obsolete and chosen
        assertEquals(500, apks.selectedSize);
    }

    @Test
    public void theCleanDeletesOnlyTheChosenEntries() throws Exception {
        // The same kind of layout, with the log moved into Download; only the cache file and the
        // log are picked below.
        File cache = write(root, "Android/data/com.example.installed/cache/a.bin", 300, 0);
        File kept = write(root, "Android/data/com.example.installed/files/keep.bin", 50, 0);
        File tmp = write(root, "Download/session.tmp", 40, 0);
        File log = write(root, "Download/app.log", 60, 0);

        Map<Integer, RubbishScanManager.ScanResult> results =
                scan(Arrays.asList("com.example.installed"));
        List<ListChildItemForRubbish> chosen = new ArrayList<>();
        chosen.addAll(results.get(RubbishScanManager.CATEGORY_APP_CACHE).children);
        // From the temp group only entries whose name ends in .log are added, so session.tmp is
        // found by the scan but left unpicked.
        for (ListChildItemForRubbish child : results.get(RubbishScanManager.CATEGORY_TEMP).children) {
            if (child.name.endsWith(".log")) {
                chosen.add(child);
            }
        }
        long freed = com.selritec.cache.scanner.base.SysCacheCleaner.deleteSelected(chosen);

        // 360 = 300 for the cache file + 60 for the log; the returned count covers the picked
        // entries alone, and the unpicked tmp and files-folder file stay on disk.
        assertEquals(360, freed);
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertTrue(tmp.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void appCleanScanSortsWhatsAppMediaIntoCategories() throws Exception {
        // IMG-1 is stamped now and IMG-2 one second earlier, which fixes the newest-first order
        // checked below.
        long now = System.currentTimeMillis();
        write(root, "WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 100, now);
        write(root, "WhatsApp/Media/WhatsApp Images/Sent/IMG-2.jpg", 150, now - 1000);
        write(root, "WhatsApp/Media/WhatsApp Images/.nomedia", 0, now);
        write(root, "WhatsApp/Media/WhatsApp Video/VID-1.mp4", 400, now);
        write(root, "WhatsApp/Media/WhatsApp Voice Notes/PTT-1.opus", 20, now);
        write(root, "WhatsApp/.Shared/tmp.bin", 30, now);
        write(root, "Pictures/Facebook/fb.jpg", 70, now);

        BoostProgressCalculator calculator = BoostProgressCalculator.getInstance(context);
        final long[] progress = new long[1];
        BoostProgressCalculator.ProgressListener listener = new BoostProgressCalculator.ProgressListener(context) {
            @Override
            public void onProgress(String pkg, int type, long size) {
                // Only sizes reported for com.whatsapp are summed, so the Facebook file's 70 bytes
                // never reach progress[0].
                if ("com.whatsapp".equals(pkg)) {
                    progress[0] += size;
                }
            }

            @Override
            public void onResult(String pkg, BoostProgressCalculator.BoostProgressResult result) {
            }

            @Override
            public void onFinished(String pkg, long size) {
            }
        };
        calculator.register("com.tencent.mm", listener);
        // Results are read right after startScan returns, from static lookups on
        // BoostProgressCalculator.
        calculator.startScan(JunkScanner.getInstance(context));
        calculator.unregister(listener);

        BoostProgressCalculator.BoostProgressResult wa = BoostProgressCalculator.getCachedResult("com.whatsapp");
        // 700 = 100 + 150 + 0 + 400 + 20 + 30, every WhatsApp file including the empty .nomedia
        // and the .Shared file; the 30 bytes of .Shared/tmp.bin alone make up cacheSize.
        assertEquals(700, wa.totalSize);
        assertEquals(700, progress[0]);
        assertEquals(30, wa.cacheSize);
        CleanItemInfo images = BoostProgressCalculator.getCleanInfo("com.whatsapp", 133);
        // 250 = IMG-1's 100 + IMG-2's 150 from the Sent subfolder; the zero-byte .nomedia is not
        // one of the two items.
        assertEquals(250, images.size);
        assertEquals(2, images.items.size());
        // newest first
        assertTrue(images.items.get(0).path.endsWith("IMG-1.jpg"));
        assertEquals(400, BoostProgressCalculator.getCleanInfo("com.whatsapp", 129).size);
        assertEquals(20, BoostProgressCalculator.getCleanInfo("com.whatsapp", 132).size);
        // Type 134 has no files in this layout and yields null rather than an empty CleanItemInfo.
        assertNull(BoostProgressCalculator.getCleanInfo("com.whatsapp", 134));
        assertEquals(70, BoostProgressCalculator.getCleanInfo("com.facebook.katana", 135).size);
        assertNotNull(BoostProgressCalculator.getCachedResult("com.facebook.katana"));
    }
}
