/*
 * Drives the junk scanner under Robolectric as the home screen's junk shortcut starts it,
 * following each started intent and building the activity it names. setUp mounts the emulated
 * external storage and installs one package, so files under that package's Android/data directory
 * belong to an installed app. write seeds zero-filled files of a given size, junkShortcut checks
 * that the shortcut starts the scanner, and next pops the next started activity, checks its class
 * and builds it. The tests cover the permission pages, an empty scan, and a full scan, clean and
 * result page, checking sizes, deleted files and the result cards.
 */
package com.selritec.cache.scanner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.albeno.security.pro.ui.BoostScreenTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeno.security.pro.ui.BoostScreenTest;
import com.albeno.security.pro.ui.HomeDrawer;
import com.albeno.ui.listitem.ListGroupItemForRubbish;
import com.selritec.cache.support.DeepRubbishPermissionActivity;
import com.selritec.cache.support.RubbishCleanResultActivity;
import com.ui.widget.listview.PinnedHeaderExpListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import taltetra.ConfigReader;
import taltetra.HomeBottomItem;
import taltetra.MemoryFormatter;
import taltetra.RubbishScanManager;

/**
 * The junk scan and clean, from the home screen's junk shortcut as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkScanJobsTest {
    /**
     * Shared by every test and reset in setUp, so each test starts from Robolectric's fresh
     * application.
     */
    private Application app;
    /**
     * The emulated external storage root; write places every seeded file under it, so the scanner
     * sees them where it looks.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without a mounted state the external storage would read as unavailable, and the scanner
        // would have no files to walk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // A package known to the package manager lets Android/data/com.example.installed count as
        // the data of an installed app, not of a removed one.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Creates any missing parent directories and fills the file with size zero bytes, so its
     * length is exactly size; write("logs/app.log", 600) gives a 600-byte file under root/logs.
     */
    private File write(String path, int size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The intent is only returned, not launched; callers build the scanner from it so they control
     * when its lifecycle runs.
     */
    private Intent junkShortcut() {
        Intent started = BoostScreenTest.tapHomeBottom(HomeBottomItem.TYPE_JUNK_CLEAN);
        assertEquals(RubbishScanningActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so a second call sees the activity
     * started after it; a null means nothing was started and fails here instead of in the cast.
     */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().visible().get();
    }

    /**
     * setUp grants no storage permission, so this test sees the app's first-run path.
     */
    @Test
    public void withoutStorageAccessThePermissionPageComesFirstAndLeadsBackToTheScan() {
        Intent shortcut = junkShortcut();
        Activity scan = Robolectric.buildActivity(RubbishScanningActivity.class, shortcut).setup().get();
        // The scanner gives up at once and hands over to the permission page instead of scanning.
        assertTrue(scan.isFinishing());
        RubbishPermissionActivity permission = (RubbishPermissionActivity) next(scan, RubbishPermissionActivity.class);
        // The plain shortcut must get the ordinary permission page; the deep-clean subclass
        // belongs only to the drawer route checked below.
        assertFalse(permission instanceof DeepRubbishPermissionActivity);
        // Calling the grant callback directly stands in for the user granting access, and the page
        // must start the scanner again.
        permission.onPermissionGranted();
        Intent again = shadowOf(permission).getNextStartedActivity();
        assertEquals(RubbishScanningActivity.class.getName(), again.getComponent().getClassName());
        // The restarted scan carries the source the shortcut gave, so the scan keeps counting as
        // started from the home page.
        assertEquals("Homepage", again.getStringExtra("key_statistic_constants_from_source"));

        // The drawer's advanced junk row asks for a deep clean: its own permission page.
        HomeDrawer.row(29).itemView.performClick();
        // The drawer row starts its activity from the application context, so its intent is read
        // from the application's queue, not from an activity's.
        Intent deep = shadowOf(app).getNextStartedActivity();
        scan = Robolectric.buildActivity(RubbishScanningActivity.class, deep).setup().get();
        DeepRubbishPermissionActivity deepPermission =
                (DeepRubbishPermissionActivity) next(scan, DeepRubbishPermissionActivity.class);
        deepPermission.onPermissionGranted();
        again = shadowOf(deepPermission).getNextStartedActivity();
        assertEquals(RubbishScanningActivity.class.getName(), again.getComponent().getClassName());
        // The flag keeps the deep mode through the permission round trip; without it the second
        // scan would be an ordinary one.
        assertTrue(again.getBooleanExtra("key_extra_is_deep_clean", false));
    }

    // A phone without junk: every group comes back empty and the page moves on to the progress page.
    @Test
    public void aScanThatFindsNoJunkOpensTheProgressPage() throws Exception {
        // Both storage permissions are granted so the scanner skips the permission page and scans
        // at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final RubbishScanningActivity scan = Robolectric.buildActivity(RubbishScanningActivity.class,
                junkShortcut()).setup().get();
        // The scan runs off the main thread, so the test polls until the scanner finishes rather
        // than checking right after setup.
        waitFor(() -> scan.isFinishing());
        Intent progress = shadowOf(scan).getNextStartedActivity();
        assertEquals(RubbishCleanProgressActivity.class.getName(), progress.getComponent().getClassName());
        // The default of -1 tells an absent extra apart from a real zero, so the test checks that
        // the size was actually sent as 0.
        assertEquals(0, progress.getLongExtra("junk_size", -1));
    }

    @Test
    public void theScanGroupsTheJunkTheCleanDeletesItAndTheResultShowsTheFreedSize() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 3000 bytes in the installed package's cache directory, expected in the app-cache group.
        File cache = write("Android/data/com.example.installed/cache/a.bin", 3000);
        // 500 bytes in the same package's files directory; it must be neither counted nor deleted.
        File kept = write("Android/data/com.example.installed/files/keep.bin", 500);
        // 600 bytes of log, expected in the temp group.
        File log = write("logs/app.log", 600);
        // the cloud's card order for the junk result page: the notification cleaner's card
        File order = new File(ConfigReader.getConfigDir(app), "common_result_priority.prop");
        order.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(order)) {
            // A single priority line for the junk result page; the card check at the end depends
            // on this value.
            out.write("rubbish_result_show=2\n".getBytes());
        }

        final RubbishScanningActivity scan = Robolectric.buildActivity(RubbishScanningActivity.class,
                junkShortcut()).setup().get();
        // The clean button appears only once the scan has filled the list, so it marks the end of
        // the scan.
        waitFor(() -> scan.findViewById(com.selritec.cache.R.id.clean_btn).getVisibility() == View.VISIBLE);

        PinnedHeaderExpListView list = (PinnedHeaderExpListView) scan.findViewById(com.selritec.cache.R.id.list);
        // Both start at -1 so a group the scan never produced fails the assertions below instead
        // of matching a zero.
        long caches = -1, temp = -1;
        // Walks every group of the list's adapter and keeps the size of the two categories of
        // interest; other groups are ignored.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            ListGroupItemForRubbish group = (ListGroupItemForRubbish) list.getExpandableListAdapter().getGroup(i);
            if (group.displayType == RubbishScanManager.CATEGORY_APP_CACHE) caches = group.size;
            if (group.displayType == RubbishScanManager.CATEGORY_TEMP) temp = group.size;
        }
        // Only the cache file's 3000 bytes; the 500-byte file beside it under files is not cache.
        assertEquals(3000, caches);
        assertEquals(600, temp);

        // Cleaning finishes the scanner and starts the progress page with the total to free.
        scan.findViewById(com.selritec.cache.R.id.clean_btn).performClick();
        waitFor(() -> scan.isFinishing());
        final Activity progress = next(scan, RubbishCleanProgressActivity.class);
        // The total is 3000 from the app cache plus 600 from the temp group, 3600; the kept 500
        // bytes are not included.
        assertEquals(3600, progress.getIntent().getLongExtra("junk_size", 0));
        // The progress page closes itself once the clean is done, and only then starts the result
        // page.
        waitFor(() -> progress.isFinishing());

        Activity result = next(progress, RubbishCleanResultActivity.class);
        TextView title = (TextView) result.findViewById(com.albeno.security.pro.R.id.common_result_title);
        // The title shows the freed 3600 bytes through the same formatter the app uses, so the
        // test does not depend on the unit text.
        assertEquals(app.getString(com.selritec.cache.R.string.app_clean_h_c_d_d, MemoryFormatter.format(3600)),
                title.getText().toString());
        // The clean deletes the files the scan grouped, while the file outside the cache directory
        // stays.
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertTrue(kept.exists());
        // the junk result card reads when the scan last ran
        assertTrue(ScanPrefs.getLastScanTime(app, 0) > 0);

        // the notification cleaner's card: its intro is laid into the phone picture
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup cards = (ViewGroup) result.findViewById(com.albeno.security.pro.R.id.common_result_cards);
        // Sums, over every card whose phone picture is visible, the children of that picture's
        // parent beyond the first two; only one card is expected to add an intro, giving a total
        // of 1.
        int intros = 0;
        for (int i = 0; i < cards.getChildCount(); i++) {
            View phone = cards.getChildAt(i).findViewById(com.apus.security.R.id.common_result_center_phone);
            if (phone != null && phone.getVisibility() == View.VISIBLE) {
                intros += ((ViewGroup) phone.getParent()).getChildCount() - 2;
            }
        }
        assertEquals(1, intros);
    }
}
