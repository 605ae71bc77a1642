/*
 * Exercises the notification scenes hosted by CoreService. setUp goes through the app's real start
 * path (splash, consent click, core service start) for every test, then tests fire scene
 * broadcasts or system events and look up posted notifications by id through the shadow
 * NotificationManager. The gap between scenes is controlled by writing the "key_all" record in
 * ScanRecords with a time in seconds, which passGlobalGap backdates by three hours. Installs are
 * faked through the shadow package manager with a small cache file as the APK, and a finished
 * background scan shows up as a non-zero NetworkStatus.getLastScanTime. tearDown resets
 * EngineLoader's static flag so the next test's application starts the engine again.
 */
package com.notification.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import android.widget.TextView;

import com.albeno.av.lib.helper.EngineLoader;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.av.ui.activity.AvRtpSafetyActivity;
import com.albeno.av.ui.rtp.RtpService;
import com.albeno.security.pro.service.CoreService;
import com.albeno.security.pro.ui.SettingActivity;
import com.albeno.security.pro.ui.splash.AvSplashActivity;
import com.albeno.wifi.ui.WifiScanActivity;
import com.avl.engine.AVLEngine;
import com.fantasy.manager.EntranceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import taltetra.NetworkStatus;
import taltetra.ScanRecords;

/**
 * The notification scenes, hosted by the core service that the app starts: a clean new install
 * posts the safe-apps scene, the Wi-Fi scene keeps the global gap, the scene settings turn a scene
 * off, and a screen-off runs the background scan through the service.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSceneJobsTest {
    private Application app;
    private NotificationManager nm;
    /**
     * Controller for the created core service; the screen-off test sends its scan intent through
     * it.
     */
    private ServiceController<CoreService> core;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Writes a minimal engine database file at the path AVLEngine gives for this context,
        // before anything starts.
        write(AVLEngine.getDatabaseFile(app), "version=1\n");
        // Drains the started-service queue, so the later getNextStartedService returns the service
        // started by the consent click and not one queued earlier.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the start itself began
        }
        // The user accepts the privacy contract on the page that the app's start opens; the app
        // then starts the core service, which hosts the scenes.
        Robolectric.buildActivity(AvSplashActivity.class).setup();
        // The splash opens the consent page, and its intent is replayed to build EntranceActivity.
        Intent consent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(EntranceActivity.class, consent).setup().get()
                .findViewById(android.R.id.button1).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        // Delivers the start with flags 0 and startId 1; the screen-off test later sends startId
        // 2.
        core = Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // The app starts the engine once per process; each test runs a new application.
        ReflectionHelpers.setStaticField(EngineLoader.class, "initialized", false);
    }

    @Test
    public void cleanNewInstallPostsTheSafeAppsScene() throws Exception {
        // Created before the install, so the service exists when the package-added broadcast
        // arrives.
        Robolectric.buildService(RtpService.class).create();
        // The first safe-apps notification is posted under id 1000.
        Notification n = installAndWait("com.example.clean", 1000);
        assertEquals("1 newly installed apps are safe", shadowOf(n).getContentTitle().toString());
        // getSavedIntent reads the intent inside the PendingIntent, showing that the tap opens the
        // safety page with the list of new apps.
        Intent page = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AvRtpSafetyActivity.class.getName(), page.getComponent().getClassName());
        ArrayList<ApplicationInfo> list = page.getParcelableArrayListExtra("extra_list");
        assertEquals("com.example.clean", list.get(0).packageName);

        // While that one is shown, the next install takes the scene's second id.
        Notification second = installAndWait("com.example.second", 1001);
        ArrayList<ApplicationInfo> secondList = shadowOf(second.contentIntent).getSavedIntent()
                .getParcelableArrayListExtra("extra_list");
        assertEquals("com.example.second", secondList.get(0).packageName);
        // The first notification is still posted, so the second one did not replace it.
        assertNotNull(shadowOf(nm).getNotification(1000));
    }

    /**
     * Installs the package, broadcasts PACKAGE_ADDED with a package: URI, then polls up to 500
     * times, 10 ms apart, idling the main looper each time for work that runs off the main thread;
     * fails if nothing is posted under the id.
     */
    private Notification installAndWait(String pkg, int id) throws Exception {
        install(pkg, "clean app " + pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        Notification n = null;
        for (int i = 0; i < 500 && n == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            n = shadowOf(nm).getNotification(id);
            Thread.sleep(10);
        }
        assertNotNull(n);
        return n;
    }

    @Test
    public void wifiSceneWaitsForTheGlobalGapBetweenScenes() {
        // A fresh start holds the first scene back; two hours after the last one it shows, and
        // the next one again waits.
        sendScene("com.notification.scene.wifi_danger");
        assertNull(shadowOf(nm).getNotification(1002));

        // ScanRecords times are in seconds, hence the division; the record is set exactly two
        // hours back.
        long now = System.currentTimeMillis() / 1000;
        ScanRecords.getInstance().saveRecord(app, "key_all", 0, now - 2 * 3600);
        // With the gap met, id 1002 is posted, and its tap opens the Wi-Fi scan page.
        sendScene("com.notification.scene.wifi_danger");
        Notification n = shadowOf(nm).getNotification(1002);
        assertNotNull(n);
        assertEquals(WifiScanActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The wifi_danger post has just started a new gap, so this scene's id 1003 stays empty.
        sendScene("com.notification.scene.wifi_unfamiliar");
        assertNull(shadowOf(nm).getNotification(1003));
    }

    @Test
    public void newVirusDatabaseSceneWaitsItsAlarmTimeAndGoesWithTheUpdate() {
        // Backdates the gap, so only the scene's own rules decide whether it posts.
        passGlobalGap();
        sendScene("com.notification.scene.av_new_virus");
        Notification n = shadowOf(nm).getNotification(1023);
        assertNotNull(n);
        assertEquals(AvFastScanActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // An applied update removes the reminder, and the next new version notifies at once.
        NetworkStatus.finishScan(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(1023));
        // The gap is passed again, since the earlier post started a new one.
        passGlobalGap();
        sendScene("com.notification.scene.av_new_virus");
        assertNotNull(shadowOf(nm).getNotification(1023));

        // Swiped away, it does not come back within its 24 hours.
        nm.cancel(1023);
        // Cancelling by id acts as the user's swipe, so the scene stays held even with the gap
        // passed.
        passGlobalGap();
        sendScene("com.notification.scene.av_new_virus");
        assertNull(shadowOf(nm).getNotification(1023));
    }

    @Test
    public void sceneSettingTurnsTheWifiSceneOff() {
        // The app's settings page opens the scene settings from its "Notification settings" row.
        SettingActivity appSettings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) appSettings.findViewById(R.id.setting_list);
        // Measuring and laying out with fixed bounds makes the RecyclerView bind its rows; without
        // this it has no children to search.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // Finds the row by its label text instead of by position.
        clickText(rows, app.getString(R.string.notify_setting_string));
        Intent open = shadowOf(appSettings).getNextStartedActivity();
        assertEquals(NotificationSceneSettingActivity.class.getName(), open.getComponent().getClassName());

        NotificationSceneSettingActivity settings =
                Robolectric.buildActivity(NotificationSceneSettingActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.scene_setting_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Child 2 of the laid-out list is the row that turns off SETTING_WIFI, as the assert after
        // it checks.
        list.getChildAt(2).performClick();
        assertFalse(SceneHelper.isSceneEnabled(app, SceneHelper.SETTING_WIFI));

        passGlobalGap();
        sendScene("com.notification.scene.wifi_danger");
        // Checks that no notification at all is posted, not only that id 1002 is empty.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void screenOffRunsTheBackgroundScanThroughTheService() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // idleFor moves the looper clock ahead 31 seconds and runs everything posted with a delay
        // up to then, which must include the scan's service start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Intent scan = shadowOf(app).getNextStartedService();
        assertEquals("com.notification.scene.scan_anti_virus", scan.getAction());

        install("com.example.other", "another app");
        // Robolectric does not run a started service on its own, so the captured intent is handed
        // to the existing service with startId 2.
        core.withIntent(scan).startCommand(0, 2);
        // Polls for about 5 seconds for the background scan to stamp its time; 0 means no scan has
        // finished.
        for (int i = 0; i < 500 && NetworkStatus.getLastScanTime() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(NetworkStatus.getLastScanTime() > 0);
    }

    /**
     * Depth-first search for a TextView with exactly this text; the click goes to the view itself
     * or the nearest ancestor that has a click listener, since a row can hold the listener instead
     * of its label.
     */
    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                View row = child;
                // Stops at the top once the parent is no longer a View.
                while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                    row = (View) row.getParent();
                }
                row.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                clickText((ViewGroup) child, text);
            }
        }
    }

    private void passGlobalGap() {
        // Three hours back is past the two-hour gap used in the Wi-Fi test.
        ScanRecords.getInstance().saveRecord(app, "key_all", 0, System.currentTimeMillis() / 1000 - 3 * 3600);
    }

    private void sendScene(String action) {
        // setPackage limits delivery to this app's receivers, and idling runs the scene before the
        // asserts read the notifications.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers the package with the shadow package manager and points both source paths at a
     * small cache file, so code that opens the APK finds a real file.
     */
    private void install(String pkg, String content) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        write(apk, content);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk.getAbsolutePath();
        pi.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static void write(File file, String content) throws Exception {
        // Creates parent folders, since the database and cache paths may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
    }
}
