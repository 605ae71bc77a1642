/*
 * Drives the app through its own screens and services under Robolectric, with a local update
 * server whose virus.db each test writes before acting. setUp starts the server and points the
 * engine's update URL at it through a system property. tearDown stops the server, clears the
 * property and resets the engine's started flag, so each test begins with its own server and a
 * fresh engine. Samples are registered as installed packages whose apk bytes are hashed with MD5
 * and listed in a database beside a threat name. Robolectric records started activities and
 * services instead of running them, so the tests build each one themselves and poll the main
 * looper until the awaited result appears.
 */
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.R;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.av.ui.activity.AvSettingsActivity;
import com.albeno.av.ui.rtp.RtpService;
import com.albeno.security.pro.service.CoreService;
import com.albeno.security.pro.ui.HomeActivity;
import com.albeno.security.pro.ui.HomeDrawer;
import com.albeno.security.pro.ui.SettingActivity;
import com.albeno.security.pro.ui.splash.AvSplashActivity;
import com.antivirus.ThreatCounter;
import com.avl.engine.AVLEngine;
import com.avl.engine.server.UpdateServer;
import com.fantasy.manager.EntranceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taltetra.Callback;
import taltetra.ConfigReader;
import taltetra.NetworkStatus;
import taltetra.ScanRecords;

/**
 * The protection jobs from the app's start: the manual and the daily virus-database update against
 * the update server's replacement, the new-database scene, the update reminder's time window, and
 * real-time protection scanning a new install; the switches through the settings' antivirus row.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusProtectionJobsTest {

    /**
     * Threat name listed beside a sample's hash; the real-time test expects the notification text
     * to contain it without the bracketed suffix.
     */
    static final String VIRUS = "Trojan/Android.Fake.a[sms]";

    private Application app;
    /**
     * Folder the update server serves from; a test writes virus.db here to set what a check finds,
     * and leaving it out makes the check fail.
     */
    private File serverDir;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        serverDir = new File(app.getCacheDir(), "server");
        serverDir.mkdirs();
        // Port 0 is passed and the bound port is read back through getPort() for the URL below.
        server = new UpdateServer(serverDir, 0);
        server.start();
        // Must be set before any check runs; the port differs from test to test, so tearDown
        // clears the property again.
        System.setProperty("avl.update.url", "http://localhost:" + server.getPort() + "/avl/");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("avl.update.url");
        // The app starts the engine once per process; each test runs a new application.
        ReflectionHelpers.setStaticField(EngineLoader.class, "initialized", false);
    }

    /**
     * The sample's hash is only in the server's version 2 database, so a count of one after the
     * offered scan shows that the scan used the downloaded database.
     */
    @Test
    public void firstManualUpdateFetchesTheDatabaseThatTheOfferedScanUses() throws Exception {
        File bad = install("com.example.bad", "bad");
        // Database layout the tests use: a version=N line, then one line per sample with its
        // lowercase MD5 hex, a tab and the threat name.
        write(new File(serverDir, "virus.db"), "version=2\n" + md5(bad) + "\t" + VIRUS + "\n");
        // the home's own once-a-day update is the other test's
        ((CompoundButton) avSettings().findViewById(R.id.av_settings_auto_update)).setChecked(false);
        // Clicking this drawer row leads to the Update now dialog; its context is the activity
        // that later records the scan's start.
        View row = HomeDrawer.row(24).itemView;
        Activity activity = (Activity) row.getContext();
        row.performClick();
        // The update must finish before the Scan device dialog appears, so the version check below
        // already sees 2.
        click(waitForDialog("Update now"), "Update now");
        click(waitForDialog("Scan device"), "Scan device");
        assertEquals("2", AVLEngine.GetVirusDatabaseVersion());

        // Robolectric only records the start, so the scan activity is built from the recorded
        // intent and run by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvFastScanActivity.class.getName(), next.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(AvFastScanActivity.class, next).setup().get();
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s, wait for the
        // scan to finish; a scan still running after that is judged by the count below.
        for (int i = 0; i < 500 && !scan.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, ThreatCounter.getCount(app));
    }

    /**
     * Each homeUpdate starts a new home activity and returns the engine version after its check,
     * or after about 2 s if the version never changes.
     */
    @Test
    public void homesDailyUpdateFollowsTheAutoUpdateSwitch() throws Exception {
        write(new File(serverDir, "virus.db"), "version=2\n");
        CompoundButton autoUpdate = (CompoundButton) avSettings().findViewById(R.id.av_settings_auto_update);
        // The switch starts out on, so automatic updates are the default.
        assertTrue(autoUpdate.isChecked());

        autoUpdate.setChecked(false);
        // With the switch off no download happens, so the version is still the one read before the
        // home started.
        assertEquals("", homeUpdate());

        autoUpdate.setChecked(true);
        assertEquals("2", homeUpdate());

        // Within a day no new check is made.
        write(new File(serverDir, "virus.db"), "version=3\n");
        // The server now offers 3, but the home already checked today, so the version stays 2;
        // like the off case, this waits out the full poll.
        assertEquals("2", homeUpdate());
    }

    /**
     * The scene notification is only checked once the consent page is accepted and the core
     * service has been created from the start that the page recorded.
     */
    @Test
    public void aCheckThatFindsANewerDatabasePostsTheScene() throws Exception {
        // The scenes run in the core service, which the app starts once the user accepts the
        // privacy contract on the page that its start opens.
        Robolectric.buildActivity(AvSplashActivity.class).setup();
        // The splash's recorded start is the consent page, and button1 is its Accept.
        Robolectric.buildActivity(EntranceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .findViewById(android.R.id.button1).performClick();
        Robolectric.buildService(CoreService.class, shadowOf(app).getNextStartedService()).create();
        // Saves a scan record whose time, in seconds, is three hours ago: 3 × 3600 = 10800 seconds
        // before now.
        ScanRecords.getInstance().saveRecord(app, "key_all", 0, System.currentTimeMillis() / 1000 - 3 * 3600);
        write(new File(serverDir, "virus.db"), "version=2\n");
        // with the automatic update off, the newer database waits for the user
        ((CompoundButton) avSettings().findViewById(R.id.av_settings_auto_update)).setChecked(false);

        HomeDrawer.row(24).itemView.performClick();
        waitForDialog("Update now");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The scene's notification is looked up by its id, and its title must be the
        // update-available text.
        Notification n = shadowOf(nm).getNotification(1023);
        assertNotNull(n);
        assertEquals(app.getString(R.string.db_update_dialog_title_update_available),
                shadowOf(n).getContentTitle().toString());
    }

    @Test
    public void aFailedCheckSaysSo() throws Exception {
        // The server has no database to offer, so the check fails.
        HomeDrawer.row(24).itemView.performClick();
        // The failure dialog is found by its OK button, and its views must also hold the
        // failed-update title.
        Dialog dialog = waitForDialog("OK");
        assertNotNull(find(dialog.getWindow().getDecorView(), app.getString(R.string.db_update_title_failed)));
    }

    /** The settings list's antivirus row opens the antivirus settings. */
    private Activity avSettings() {
        // Builds the settings list, finds the antivirus row by its text and clicks it, then builds
        // the activity that the click recorded.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = (RecyclerView) settings.findViewById(com.apus.security.R.id.setting_list);
        // Measure and layout make the RecyclerView bind its rows as child views; without them find
        // has nothing to search. The 4000 px height keeps the antivirus row inside the laid-out
        // area.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View row = find(list, app.getString(R.string.string_open_av_settings));
        // The matching text view is usually not the clickable view, so parents are climbed until
        // one has a click listener; this needs some ancestor to have one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AvSettingsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AvSettingsActivity.class, open).setup().get();
    }

    /** Starts the home, which checks for a new database once a day; the engine's version after. */
    private String homeUpdate() throws Exception {
        // Polls up to 100 times with 20 ms sleeps, about 2 s, and stops early once the version
        // differs from the one read before the home started.
        String before = AVLEngine.GetVirusDatabaseVersion();
        Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < 100 && before.equals(AVLEngine.GetVirusDatabaseVersion()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return AVLEngine.GetVirusDatabaseVersion();
    }

    /**
     * Local database at version 1, server at 2, automatic updates off: the reminder may appear
     * only while now falls inside the configured window, and it must not download anything.
     */
    @Test
    public void updateReminderShowsOnlyInsideItsTimeWindow() throws Exception {
        write(AVLEngine.getDatabaseFile(app), "version=1\n");
        write(new File(serverDir, "virus.db"), "version=2\n");
        ProtectionHelper.setAutoUpdateEnabled(app, false);
        NetworkStatus.onScanFinished(app, new ArrayList<AvInfo>(), false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A window two to three hours ahead excludes now, so no reminder is posted.
        setWindow(2, 3);
        scheduleCheck();
        assertNull(shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID));

        // A window from an hour ago to an hour ahead includes now; the version staying 1 shows
        // that the reminder did not update the database.
        setWindow(-1, 1);
        scheduleCheck();
        assertNotNull(shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID));
        assertEquals("1", AVLEngine.GetVirusDatabaseVersion());
    }

    /** The reminder window from hoursFrom to hoursTo hours from now. */
    private void setWindow(int hoursFrom, int hoursTo) throws Exception {
        // Writes the window as HH:mm clock times. At 14:20, setWindow(2, 3) gives start 16:20 and
        // end 17:20; near midnight the end can come before the start, as at 23:30, where
        // setWindow(-1, 1) gives 22:30 and 00:30.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.US);
        long now = System.currentTimeMillis();
        write(new File(ConfigReader.getConfigDir(app), "anti_virus_t.prop"),
                "av_notification_time_range_start=" + f.format(new Date(now + hoursFrom * 3600000L))
                        + "\nav_notification_time_range_end=" + f.format(new Date(now + hoursTo * 3600000L)) + "\n");
        // Reloads the file so the check reads the new window rather than the previous one.
        ConfigReader.load(app, "anti_virus_t.prop");
    }

    private void scheduleCheck() throws Exception {
        // The latch lets the test wait for the scheduler's callback; if onDone is not called
        // within 5 s, the assertion fails.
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
        avSettings().findViewById(R.id.av_settings_rtp).performClick();
        assertTrue(ProtectionHelper.isRealTimeProtectionEnabled(app));
        assertEquals(RtpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The settings only record the service start, so the service is created here before the
        // install broadcast.
        Robolectric.buildService(RtpService.class).create();

        File bad = install("com.example.new", "new bad app");
        // This time the sample is listed in the local database file, not on the server, so no
        // update is needed for the scan to flag it.
        write(AVLEngine.getDatabaseFile(app), "version=1\n" + md5(bad) + "\t" + VIRUS + "\n");
        // The package-added broadcast carries the package: URI of the newly installed app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        // Polls up to 500 rounds of 20 ms for the service to post its notification after the
        // broadcast.
        for (int i = 0; i < 500 && n == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            n = shadowOf(nm).getNotification(RtpService.NOTIFICATION_ID);
            Thread.sleep(20);
        }
        assertNotNull(n);
        assertTrue(shadowOf(n).getContentText().toString().contains("Trojan/Android.Fake.a"));
    }

    /**
     * Each of up to 200 rounds advances the main looper's clock by 50 ms and sleeps 10 ms, then
     * accepts only the latest dialog, and only if it is showing and holds a view with the exact
     * button text; an earlier dialog beneath it is never returned.
     */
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

    /**
     * If the text is missing, find returns null and this throws; idling afterwards runs the work
     * the click posted.
     */
    private void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string character for character, or null when none does.
     */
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

    /**
     * Registers a package with the shadow package manager, with both source paths pointing at a
     * cache file that holds the given text; tests hash the returned file.
     */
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
        // Parent folders are created first, so a fresh config or server directory works; an
        // existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
    }

    /**
     * Lowercase hex, two digits per byte, 32 characters in all; %02x prints a negative byte as
     * unsigned, so byte -16 becomes f0.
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
