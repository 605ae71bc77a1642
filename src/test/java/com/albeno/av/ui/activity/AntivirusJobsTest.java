/*
 * Runs the fast and full scans from the home screen as a user would and checks the result page
 * they open, against a database written straight into the engine's database file. Each test
 * installs or writes samples, lists the chosen one's MD5 in that file, then calls scan. scan
 * clicks the start point, builds the recorded scan activity, polls until it finishes and builds
 * the result activity it starts. The result list is laid out again after each action so its rows
 * can be found by id. tearDown resets the engine's started flag so the next test's application
 * starts it again.
 */
package com.albeno.av.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albeno.av.R;
import com.albeno.av.lib.helper.EngineLoader;
import com.albeno.av.lib.helper.ProtectionHelper;
import com.albeno.security.pro.ui.HomeDrawer;
import com.antivirus.AntiVirusResultActivity;
import com.antivirus.ThreatCounter;
import com.avl.engine.AVLEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import taltetra.NetworkStatus;

/**
 * The scan screens as the app opens them: a scan over installed apps (and, for the full scan, apk
 * files on storage) whose one sample the virus database lists, then the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusJobsTest {

    /**
     * The result row shows this name without its bracketed part, as the assertion on
     * av_threat_virus expects.
     */
    static final String VIRUS = "Trojan/Android.Fake.a[sms,pay]";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The app starts the engine once per process; each test runs a new application.
        ReflectionHelpers.setStaticField(EngineLoader.class, "initialized", false);
    }

    @Test
    public void fastScanFindsTheListedAppAndIgnoreWhitelistsIt() throws Exception {
        // Only the bad app's hash is listed; the good app, with its own signature, must not be
        // counted.
        install("com.example.good", "Good", "good app".getBytes(), "0101");
        File bad = install("com.example.bad", "Bad", "bad app".getBytes(), "0202");
        writeDatabase("1", md5(bad) + "\t" + VIRUS);

        AntiVirusResultActivity result = scan(AvFastScanActivity.class);
        assertEquals("fast_scan", AntiVirusResultActivity.source);
        assertEquals(1, ThreatCounter.getCount(app));
        // The status read after this scan, after ignoring, and after the clean rescan is expected
        // to go 3, 2, 1.
        assertEquals(3, NetworkStatus.getStatus(app));
        // header, "Malware (1)" group, one threat row, then "Safety advice (1)" and its card
        assertEquals(5, list(result).getAdapter().getItemCount());
        assertEquals("Bad", ((TextView) result.findViewById(R.id.av_threat_name)).getText().toString());
        assertEquals("Trojan/Android.Fake.a", ((TextView) result.findViewById(R.id.av_threat_virus)).getText().toString());

        // Ignoring removes the Malware group and its row, leaving 5 − 2 = 3 items.
        result.findViewById(R.id.av_threat_ignore).performClick();
        assertEquals(0, ThreatCounter.getCount(app));
        assertEquals(2, NetworkStatus.getStatus(app));
        assertEquals(3, list(result).getAdapter().getItemCount());

        // The safety advice turns real-time protection on and goes away.
        result.findViewById(R.id.item_safety_advice_enable_now).performClick();
        assertTrue(ProtectionHelper.isRealTimeProtectionEnabled(app));
        // Only the header stays once the advice card is gone.
        assertEquals(1, list(result).getAdapter().getItemCount());

        // The ignored app's signature is whitelisted: the next scan passes it.
        scan(AvFastScanActivity.class);
        assertEquals(0, ThreatCounter.getCount(app));
        assertEquals(1, NetworkStatus.getStatus(app));
    }

    /**
     * The file is only on storage and is not installed, so uninstall on its row must delete the
     * file itself.
     */
    @Test
    public void fullScanFindsAnApkFileAndDeletesIt() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File apk = new File(dir, "game.apk");
        write(apk, "bad file".getBytes());
        writeDatabase("1", md5(apk) + "\t" + VIRUS);

        AntiVirusResultActivity result = scan(AvFullScanActivity.class);
        assertEquals("full_scan", AntiVirusResultActivity.source);
        assertEquals(1, ThreatCounter.getCount(app));
        // A full scan stores its time; any positive value passes.
        assertTrue(NetworkStatus.getLastFullScanTime() > 0);

        result.findViewById(R.id.av_threat_uninstall).performClick();
        assertTrue(!apk.exists());
        assertEquals(0, ThreatCounter.getCount(app));
    }

    /** The fast scan from the home's antivirus button, the full scan from the drawer's row. */
    private AntiVirusResultActivity scan(Class<? extends AvFastScanActivity> cls) throws Exception {
        View tap = HomeDrawer.row(4).itemView;
        Activity home = (Activity) tap.getContext();
        // Both scans start from the same home activity; the fast scan swaps the drawer row for the
        // home fragment's button.
        if (cls == AvFastScanActivity.class) {
            tap = home.findViewById(R.id.id_home_fragment_btn);
        }
        tap.performClick();
        // The started scan activity is only recorded, so it is built from that intent, and its
        // looper is polled up to 500 × 20 ms.
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), start.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(cls, start).setup().get();
        for (int i = 0; i < 500 && !scan.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("scan did not finish", scan.isFinishing());
        // A finished scan has recorded the result page's start, and the result activity is built
        // from it.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertNotNull(next);
        AntiVirusResultActivity result = Robolectric.buildActivity(AntiVirusResultActivity.class, next).setup().get();
        RecyclerView list = list(result);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return result;
    }

    private RecyclerView list(Activity activity) {
        // Measuring and laying out on every call binds any rows the adapter changed, so
        // findViewById sees the current threat and advice rows.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.av_result_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Registers the package with a label and one signature built from the given hex string; the
     * ignore test relies on this signature being whitelisted.
     */
    File install(String pkg, String label, byte[] content, String signature) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        write(apk, content);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk.getAbsolutePath();
        pi.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).installPackage(pi);
        return apk;
    }

    /**
     * Writes version=N, then one newline-terminated line per entry, to the engine's database file,
     * creating its folder first.
     */
    void writeDatabase(String version, String... lines) throws Exception {
        File db = AVLEngine.getDatabaseFile(app);
        db.getParentFile().mkdirs();
        StringBuilder sb = new StringBuilder("version=" + version + "\n");
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        write(db, sb.toString().getBytes());
    }

    /**
     * No folders are created here; callers make the parent first, as writeDatabase and the
     * full-scan test do.
     */
    static void write(File file, byte[] content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }

    /**
     * Gives the same lowercase 32-character hex form that the database lines use.
     */
    static String md5(File file) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
