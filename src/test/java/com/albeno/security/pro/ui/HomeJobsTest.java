/*
 * Drives the home screen through Robolectric to check which dialog or tab it picks on each visit.
 * openHome runs the activity lifecycle and drains the main looper, so posted dialog work has run
 * before getShownDialog is read. Earlier visits write counters and timestamps to preferences, and
 * later opens in the same test read them, so the order of opens inside a test is what produces
 * each "only once" result. Each test starts from a fresh application, so tests do not see each
 * other's stored state.
 */
package com.albeno.security.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import taltetra.GuideUtils;
import taltetra.HomeGuideDialog;
import taltetra.MainPermissionDialog;
import taltetra.RateUsManager;
import taltetra.RatingDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Fresh application for each test, used for preference reads and for the shadow package
     * manager.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup runs the lifecycle from create through resume and makes the activity visible. Idling
     * the main looper then runs anything the activity posted, such as showing a dialog, so callers
     * see the settled screen.
     */
    private ActivityController<HomeActivity> openHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Registers a package with the Play Store's package name on the shadow package manager, so
     * code that checks for the store finds it installed; the rating test calls this before any
     * open.
     */
    private void installPlayStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The first open shows the permission dialog and stores a count of 1. A second open right
     * after, inside the three-day window, shows nothing and the count stays 1, so that open
     * recorded no new showing.
     */
    @Test
    public void theFirstVisitShowsTheMainPermissionDialogAtMostOnceInThreeDays() {
        HomeActivity home = openHome().get();
        assertTrue(home.getShownDialog() instanceof MainPermissionDialog);
        assertEquals(1, SharedPrefsUtils.getInt(app, "showed_main_permission_guide_count", 0));

        HomeActivity again = openHome().get();
        assertNull(again.getShownDialog());
        assertEquals(1, SharedPrefsUtils.getInt(app, "showed_main_permission_guide_count", 0));
    }

    @Test
    public void theRatingDialogWaitsForTheSecondSplashAndTheStore() {
        // Finishing the guide keeps the first-visit permission dialog, seen in the previous test,
        // from taking this open's dialog slot.
        GuideUtils.finishGuide(app, "test");
        installPlayStore();
        // With one splash counted and the store present, the home still shows no dialog, so one
        // splash is below the threshold.
        RateUsManager.getInstance().incrementSplashCount(app);
        assertNull(openHome().get().getShownDialog());

        // The second splash makes the count 2, and the very next open shows the rating dialog.
        RateUsManager.getInstance().incrementSplashCount(app);
        HomeActivity home = openHome().get();
        assertTrue(home.getShownDialog() instanceof RatingDialog);
        // Shown once now; the next show waits more than three days.
        assertNull(openHome().get().getShownDialog());
    }

    @Test
    public void backOnTheFirstVisitShowsTheScanGuideWhichShakesOnceBeforeLeaving() {
        GuideUtils.finishGuide(app, "test");
        HomeActivity home = openHome().get();
        // Back on the first visit does not leave; it shows the guide dialog, and its title is the
        // never-scanned text.
        home.onBackPressed();
        Dialog dialog = home.getShownDialog();
        assertTrue(dialog instanceof HomeGuideDialog);
        TextView title = (TextView) dialog.findViewById(com.ui.lib.R.id.home_guide_dialog_texttitle);
        assertEquals(app.getString(com.apus.security.R.string.dialog_never_scan), title.getText().toString());

        // The first back on the dialog is absorbed: the dialog stays up and the activity keeps
        // running. Only the second back dismisses it and finishes the home screen.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());

        // The next visit's back shows the full-scan guide (never full-scanned) and starts the
        // 36-hour window, within which back leaves at once.
        HomeActivity second = openHome().get();
        second.onBackPressed();
        title = (TextView) second.getShownDialog().findViewById(com.ui.lib.R.id.home_guide_dialog_texttitle);
        assertTrue(title.getText().toString().contains(app.getString(com.apus.security.R.string.string_av_full_scan)));
        // A third visit inside that window: back finishes at once and no dialog is recorded.
        HomeActivity third = openHome().get();
        third.onBackPressed();
        assertNull(third.getShownDialog());
        assertTrue(third.isFinishing());
    }

    @Test
    public void aSafeStateMovesToTheNotificationTabOnlyOnceInThreeDays() {
        // Finishing the guide and storing a last antivirus scan time of now puts the app in the
        // recently scanned state.
        GuideUtils.finishGuide(app, "test");
        PrefsUtils.putLong(app, "av_last_scan_time", System.currentTimeMillis());
        HomeActivity home = openHome().get();
        ViewPager pager = (ViewPager) home.findViewById(com.albeno.security.pro.R.id.home_pager);
        // The first open in this state lands on the notification tab. The second open, within
        // three days, stays on the antivirus tab, so the jump is recorded when it happens.
        assertEquals(HomeActivity.TAB_NOTIFICATION, pager.getCurrentItem());

        HomeActivity again = openHome().get();
        pager = (ViewPager) again.findViewById(com.albeno.security.pro.R.id.home_pager);
        assertEquals(HomeActivity.TAB_ANTIVIRUS, pager.getCurrentItem());
    }
}
