package com.albeno.av.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.R;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.av.ui.activity.AvSettingsActivity;
import com.albeno.av.ui.rtp.RtpService;
import com.albeno.security.pro.ui.HomeDrawer;
import com.avl.engine.AVLEngine;
import com.avl.engine.server.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taltetra.AppContextHolder;
import taltetra.Callback;
import taltetra.ConfigReader;
import taltetra.NetworkStatus;

/**
 * The protection jobs: the manual and the automatic virus-database update against the update
 * server's replacement, the update reminder's time window, and real-time protection scanning a
 * new install.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusProtectionJobsTest {

    static final String VIRUS = "Trojan/Android.Fake.a[sms]";

    private Application app;
    private File serverDir;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AVLEngine.Init(app);
        serverDir = new File(app.getCacheDir(), "server");
        serverDir.mkdirs();
        server = new UpdateServer(serverDir, 0);
        server.start();
        System.setProperty("avl.update.url", "http://localhost:" + server.getPort() + "/avl/");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("avl.update.url");
    }

    @Test
    public void manualUpdateFetchesTheNewerDatabaseThenOffersAScan() throws Exception {
        File bad = install("com.example.bad", "bad");
        write(AVLEngine.getDatabaseFile(app), "version=1\n");
        write(new File(serverDir, "virus.db"), "version=2\n" + md5(bad) + "\t" + VIRUS + "\n");
        // the home's own once-a-day update is the other test's
        ProtectionHelper.setAutoUpdateEnabled(app, false);
        View row = HomeDrawer.row(24).itemView;
        Activity activity = (Activity) row.getContext();
        row.performClick();
        click(waitForDialog("Update now"), "Update now");
        click(waitForDialog("Scan device"), "Scan device");

        assertEquals("2", AVLEngine.GetVirusDatabaseVersion());
        assertEquals(VIRUS, AVLEngine.Scan(app, "com.example.bad").getVirusName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvFastScanActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void autoUpdateRunsOncePerDayWhenEnabled() throws Exception {
        write(AVLEngine.getDatabaseFile(app), "version=1\n");
        write(new File(serverDir, "virus.db"), "version=2\n");

        ProtectionHelper.setAutoUpdateEnabled(app, false);
        checkAndUpdate();
        assertEquals("1", AVLEngine.GetVirusDatabaseVersion());

        ProtectionHelper.setAutoUpdateEnabled(app, true);
        checkAndUpdate();
        assertEquals("2", AVLEngine.GetVirusDatabaseVersion());

        // Within a day no new check is made.
        write(new File(serverDir, "virus.db"), "version=3\n");
        checkAndUpdate();
        assertEquals("2", AVLEngine.GetVirusDatabaseVersion());
    }

    @Test
    public void updateReminderShowsOnlyInsideItsTimeWindow() throws Exception {
        write(AVLEngine.getDatabaseFile(app), "version=1\n");
        write(new File(serverDir, "virus.db"), "version=2\n");
        ProtectionHelper.setAutoUpdateEnabled(app, false);
        NetworkStatus.onScanFinished(app, new ArrayList<AvInfo>(), false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        setWindow(2, 3);
        scheduleCheck();
        assertNull(shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID));

        setWindow(-1, 1);
        scheduleCheck();
        assertNotNull(shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID));
        assertEquals("1", AVLEngine.GetVirusDatabaseVersion());
    }

    /** The reminder window from hoursFrom to hoursTo hours from now. */
    private void setWindow(int hoursFrom, int hoursTo) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.US);
        long now = System.currentTimeMillis();
        write(new File(ConfigReader.getConfigDir(app), "anti_virus_t.prop"),
                "av_notification_time_range_start=" + f.format(new Date(now + hoursFrom * 3600000L))
                        + "\nav_notification_time_range_end=" + f.format(new Date(now + hoursTo * 3600000L)) + "\n");
        ConfigReader.load(app, "anti_virus_t.prop");
    }

    private void scheduleCheck() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        NotificationScheduler.scheduleNotificationCheck(app, new Callback() {
            @Override
            public void onDone() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void realTimeProtectionNotifiesAThreatInANewInstall() throws Exception {
        // The settings switch turns protection on and starts the service.
        AvSettingsActivity settings = Robolectric.buildActivity(AvSettingsActivity.class).setup().get();
        settings.findViewById(R.id.av_settings_rtp).performClick();
        assertTrue(ProtectionHelper.isRealTimeProtectionEnabled(app));
        assertEquals(RtpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(RtpService.class).create();

        File bad = install("com.example.new", "new bad app");
        write(AVLEngine.getDatabaseFile(app), "version=1\n" + md5(bad) + "\t" + VIRUS + "\n");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        for (int i = 0; i < 500 && n == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            n = shadowOf(nm).getNotification(RtpService.NOTIFICATION_ID);
            Thread.sleep(20);
        }
        assertNotNull(n);
        assertTrue(shadowOf(n).getContentText().toString().contains("Trojan/Android.Fake.a"));
    }

    private void checkAndUpdate() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        ProtectionHelper.checkAndUpdateDb(app, new Callback() {
            @Override
            public void onDone() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private Dialog waitForDialog(String button) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && find(d.getWindow().getDecorView(), button) != null) {
                return d;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog with " + button);
    }

    private void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private File install(String pkg, String content) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        write(apk, content);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk.getAbsolutePath();
        pi.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(pi);
        return apk;
    }

    private static void write(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
    }

    private static String md5(File file) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
