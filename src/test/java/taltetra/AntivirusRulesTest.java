/*
 * Runs the antivirus rules under Robolectric against the local engine. Each test builds small
 * files in the cache directory, writes a plain-text signature database of a "version=" header plus
 * MD5-tab-name lines, then drives a scan and checks the verdict, status or card text. setUp must
 * run first so that the context holder and the engine start on the same Application. The helpers
 * scanQueue and scanPackage turn the callback-based scans into return values: one runs on the test
 * thread, and the other waits on a latch.
 */
package taltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.AvInfoEnd;
import com.albeno.av.lib.bean.AvInfoStart;
import com.albeno.av.lib.bean.ScanTarget;
import com.avl.engine.AVLEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rules the scans rest on: the result cache by engine and database version, the merge of the
 * local engine's and the cloud's verdicts, and the status from threats and scan age.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntivirusRulesTest {

    /**
     * Name written into the database; the asserts expect scans to report it without the bracketed
     * "[sms]" suffix.
     */
    static final String VIRUS = "Trojan/Android.Fake.a[sms]";

    private Application app;

    @Before
    public void setUp() {
        // Both the holder and the engine must be initialised before any helper runs, since
        // writeDatabase asks the engine for its database path.
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AVLEngine.Init(app);
    }

    @Test
    public void cachedVerdictHoldsUntilTheDatabaseVersionChanges() throws Exception {
        // The database keys on the file's MD5, so the signature matches only this exact content.
        File apk = file("sample.apk", "sample");
        writeDatabase("1", md5(apk) + "\t" + VIRUS);
        // One info is passed to all three scans, so only the database content and version differ
        // between them.
        AvInfo info = new AvInfo().valueOf(apk.getAbsolutePath());
        assertEquals("Trojan/Android.Fake.a", scanQueue(info).virusName);

        // Same version, signature gone: the cached verdict stands.
        writeDatabase("1");
        assertEquals("Trojan/Android.Fake.a", scanQueue(info).virusName);

        // A new database version makes the engine scan again.
        writeDatabase("2");
        // Version "2" differs from the "1" the earlier results carried, so the engine scans again,
        // finds no signature, and stamps the result with the new version.
        AvInfo rescanned = scanQueue(info);
        assertNull(rescanned.virusName);
        assertEquals("2", rescanned.dbVersion);
    }

    @Test
    public void singlePackageScanMergesLocalAndCloudVerdicts() throws Exception {
        // Different contents give three different MD5s; only a and b are in the local database, so
        // c is clean locally.
        File noCloud = install("com.example.a", "a");
        File cloudClean = install("com.example.b", "b");
        File cloudBad = install("com.example.c", "c");
        writeDatabase("1", md5(noCloud) + "\t" + VIRUS, md5(cloudClean) + "\t" + VIRUS);

        // Without the cloud the local detection is reported alone.
        AvInfo[] r = scanPackage("com.example.a");
        // No cloud list file exists yet, so the callback's second verdict is null.
        assertEquals(-1, r[0].status);
        assertEquals("Trojan/Android.Fake.a", r[0].virusName);
        assertNull(r[1]);

        // The cloud answers clean: the local detection is reported and repeated as the second.
        File list = new File(new File(app.getFilesDir(), "av_cloud"), "cloud.list");
        list.getParentFile().mkdirs();
        write(list, (md5(cloudBad) + "\tAdware/Android.Ads.b\n").getBytes());
        r = scanPackage("com.example.b");
        assertEquals(-1, r[0].status);
        // This is an identity check: the second argument is the very object passed first.
        assertTrue(r[1] == r[0]);

        // Cloud first: the cloud's own detection wins over the clean local result.
        PrefsUtils.putInt(app, "key_cloud_first", 1);
        r = scanPackage("com.example.c");
        assertEquals(2, r[0].status);
        assertEquals("Adware/Android.Ads.b", r[0].virusName);

        // A package scanned before gets the cached quick verdict without the engines.
        r = scanPackage("com.example.a");
        // Status 2 here, against the -1 of a's first scan, is how the test tells the cached path
        // from a fresh engine scan.
        assertEquals(2, r[0].status);
    }

    @Test
    public void statusFollowsThreatsAndScanAge() throws Exception {
        // Status before any finished scan is 0; a clean finish gives 1 and a finish with a threat
        // gives 3.
        assertEquals(0, NetworkStatus.getStatus(app));

        NetworkStatus.onScanFinished(app, new ArrayList<AvInfo>(), false);
        assertEquals(1, NetworkStatus.getStatus(app));

        AvInfo threat = new AvInfo().valueOf(file("bad.apk", "bad").getAbsolutePath());
        threat.virusName = "Trojan/Android.Fake.a";
        NetworkStatus.onScanFinished(app, new ArrayList<>(Collections.singletonList(threat)), true);
        assertEquals(3, NetworkStatus.getStatus(app));

        // The threat's file is gone: resolved, and an old scan is due again.
        new File(threat.filePath).delete();
        assertEquals(2, NetworkStatus.getStatus(app));
        // The scan time is set back 345,600,000 ms (four days); the L on the last factor makes
        // that final product long arithmetic.
        PrefsUtils.putLong(app, "av_last_scan_time", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        assertEquals(6, NetworkStatus.getStatus(app));
    }

    @Test
    public void resultCardShowsTheThreatState() throws Exception {
        // The card is inflated against a detached FrameLayout with attach false, so it gets layout
        // params without joining a parent.
        android.widget.FrameLayout parent = new android.widget.FrameLayout(app);
        BaseHolder card = new AntivirusResultHolder(app, android.view.LayoutInflater.from(app)
                .inflate(com.apus.security.R.layout.item_common_result_new, parent, false));
        android.widget.TextView content = (android.widget.TextView) card.itemView.findViewById(com.apus.security.R.id.common_result_text_content);
        // Before any scan finishes, bind fills the text with the result_antivirus_never_card
        // string.
        card.bind(new RecyclerItem());
        assertEquals(app.getString(com.apus.security.R.string.result_antivirus_never_card), content.getText().toString());

        AvInfo threat = new AvInfo().valueOf(file("bad.apk", "bad").getAbsolutePath());
        threat.virusName = "Trojan/Android.Fake.a";
        NetworkStatus.onScanFinished(app, new ArrayList<>(Collections.singletonList(threat)), true);
        // bind reads the recorded threats again on each call, so the same card now shows the count
        // of one.
        card.bind(new RecyclerItem());
        assertEquals("1 threats found on your device", content.getText().toString());
    }

    /**
     * Runs one scan on the calling thread. Start and end markers bracket the single info, and
     * call() has drained the queue by the time it returns, so exactly one result must have been
     * reported.
     */
    private AvInfo scanQueue(AvInfo info) throws Exception {
        ScanQueue<AvInfo> queue = new ScanQueue<>();
        queue.add(new AvInfoStart());
        queue.add(info);
        queue.add(new AvInfoEnd());
        final List<AvInfo> results = new ArrayList<>();
        new AvInfoScanTask(queue, new ScanProgressListener() {
            @Override
            public void onScanTarget(ScanTarget target) {
            }

            @Override
            public void onScanResult(AvInfo result) {
                results.add(result);
            }
        }).call();
        assertEquals(1, results.size());
        return results.get(0);
    }

    /**
     * Starts a one-package scan and waits up to five seconds for onScanResult. Slot 0 holds the
     * merged verdict and slot 1 the second verdict, which can be null.
     */
    private AvInfo[] scanPackage(String pkg) throws Exception {
        final AvInfo[] result = new AvInfo[2];
        final CountDownLatch latch = new CountDownLatch(1);
        new PackageScanner(app).scanPackage(pkg, new ScanCallback() {
            @Override
            public void onScanStart(AvInfo info, String target) {
            }

            @Override
            public void onScanResult(AvInfo r, AvInfo second) {
                result[0] = r;
                result[1] = second;
                latch.countDown();
            }
        });
        // A timeout fails the test here instead of returning empty slots.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        return result;
    }

    /**
     * Registers a package in the shadow package manager whose source and public source dirs both
     * point at a cache file. This lets the scanner resolve the package name to that content.
     */
    private File install(String pkg, String content) throws Exception {
        File apk = file(pkg + ".apk", content);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk.getAbsolutePath();
        pi.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(pi);
        return apk;
    }

    private File file(String name, String content) throws Exception {
        File f = new File(app.getCacheDir(), name);
        write(f, content.getBytes());
        return f;
    }

    /**
     * Overwrites the engine's database file with the header and one line per entry; with no
     * entries it leaves an empty signature set under that version.
     */
    private void writeDatabase(String version, String... lines) throws Exception {
        File db = AVLEngine.getDatabaseFile(app);
        db.getParentFile().mkdirs();
        StringBuilder sb = new StringBuilder("version=" + version + "\n");
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        write(db, sb.toString().getBytes());
    }

    private static void write(File file, byte[] content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }

    /**
     * Lowercase hex MD5 of the whole file, two digits per byte via %02x, in the form used as keys
     * in both the database and the cloud list.
     */
    private static String md5(File file) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
