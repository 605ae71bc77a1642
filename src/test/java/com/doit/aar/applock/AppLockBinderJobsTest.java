/*
 * Robolectric tests of the app-lock flows that run through the service binding: choosing apps to
 * lock, the watcher service asking for the password when a locked app comes to the front, and the
 * locked-app counts on the result card and the home card. setUp registers two launcher activities
 * in the shadow package manager, which is why the entry list shows exactly two apps. The helpers
 * grant usage-stats access through the shadow AppOpsManager, set a password by typing it twice,
 * and feed a foreground event before advancing the main looper by one check interval. Each test
 * sets the password and the locked apps before it creates the service or opens a screen.
 */
package com.doit.aar.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.security.pro.ui.CommonResultNewActivity;
import com.albeno.security.pro.ui.CommonTransitionNewActivity;
import com.albeno.security.pro.ui.HomeActivity;
import com.apus.security.R;
import com.doit.aar.applock.activity.AppLockEntryActivity;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.doit.aar.applock.activity.AppLockPasswordInitActivity;
import com.doit.aar.applock.share.AppLockShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import taltetra.ConfigReader;

@RunWith(RobolectricTestRunner.class)
/** The app-lock jobs that need the binder joined at the app's start. */
public class AppLockBinderJobsTest {

    private static final String GAME = "com.example.game";
    private static final String CHAT = "com.example.chat";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The MAIN/LAUNCHER filter makes each fake package show up as a launchable app in launcher
        // queries; an activity without a filter would not be listed.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String packageName : new String[]{GAME, CHAT}) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
    }

    /**
     * Fills the password field and presses OK. On the init screen the first call is the entry and
     * the next call is its confirmation.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.applock_password_input)).setText(text);
        activity.findViewById(R.id.applock_password_ok).performClick();
    }

    private void grantUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Allows GET_USAGE_STATS for this app's own uid and package. The foreground check depends
        // on it, and theResultCardCountsTheLockedApps sets the opposite mode on purpose.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    private void setPassword(String password) {
        // setupActivity takes the screen through create, start and resume. Typing the same
        // password twice both enters it and confirms it.
        Activity init = Robolectric.setupActivity(AppLockPasswordInitActivity.class);
        type(init, password);
        type(init, password);
    }

    @Test
    public void lockingTwoAppsGoesThroughTheBinderAndStartsTheWatcher() {
        grantUsageAccess();
        assertTrue(AppLockEntryActivity.isAppLockReady(app));
        AppLockEntryActivity entry = Robolectric.setupActivity(AppLockEntryActivity.class);
        ListView list = entry.findViewById(R.id.applock_entry_list);
        // These are the two launcher apps registered in setUp.
        assertEquals(2, list.getCount());
        // A row click toggles that app's lock. Two clicks lock both apps, and the third click on
        // row 0 unlocks it again, which leaves one.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);

        assertEquals(2, AppLockShare.getLockedApps(app).size());
        assertTrue(AppLockShare.getLockedApps(app).containsAll(java.util.Arrays.asList(GAME, CHAT)));
        // Locking an app is expected to start AppLockService as the watcher.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), service.getComponent().getClassName());

        shadowOf(list).performItemClick(0);
        assertEquals(1, AppLockShare.getLockedApps(app).size());
    }

    /** The service reads the events up to the moment of its check: the event lies at least 1 ms before it. */
    private static void bringToFront(UsageStatsManager usm, String packageName) throws InterruptedException {
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(2);
        // Advancing the fake clock by one CHECK_INTERVAL lets the service's scheduled check run
        // once and read the event just added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLockService.CHECK_INTERVAL));
    }

    @Test
    public void aLockedAppThatComesToTheFrontAsksForThePassword() throws Exception {
        grantUsageAccess();
        setPassword("2468");
        // setting the password went on to the app-lock screens
        assertEquals(AppLockEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppLockClient.getAppLock().setLocked(GAME, true);
        // The service is only created, after GAME is locked; create() is enough here for its
        // periodic check to be scheduled.
        ServiceController<AppLockService> controller = Robolectric.buildService(AppLockService.class).create();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        bringToFront(usm, GAME);

        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(AppLockPasswordActivity.class.getName(), lock.getComponent().getClassName());
        Activity password = Robolectric.buildActivity(AppLockPasswordActivity.class, lock).setup().get();
        // A wrong password leaves the screen open, and only the password set earlier finishes it.
        type(password, "1111");
        assertFalse(password.isFinishing());
        type(password, "2468");
        assertTrue(password.isFinishing());

        // Unlocked: the same app in front again is not covered until another app came between.
        bringToFront(usm, GAME);
        // A null result means the service started no activity for the second GAME event.
        assertNull(shadowOf(app).getNextStartedActivity());
        bringToFront(usm, "com.example.other");
        bringToFront(usm, GAME);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // Destroying the service stops its periodic check, so it does not run on into later tests.
        controller.destroy();
    }

    @Test
    public void theResultCardCountsTheLockedApps() throws Exception {
        setPassword("2468");
        AppLockClient.getAppLock().setLocked(GAME, true);
        AppLockClient.getAppLock().setLocked(CHAT, true);
        // without usage access app lock is not ready, so a result page offers its card
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Writes a priority file into the config directory and loads it before the result page is
        // opened, so the page reads the rubbish_result_show value from it.
        File props = new File(ConfigReader.getConfigDir(app), "common_result_priority.prop");
        props.getParentFile().mkdirs();
        Files.write(props.toPath(), "rubbish_result_show=7\n".getBytes());
        ConfigReader.load(app, "common_result_priority.prop");

        // The transition screen receives the result type through the RESULT_TYPE extra and passes
        // on to the result page once its animation has run.
        Intent intent = new Intent(app, CommonTransitionNewActivity.class).putExtra("RESULT_TYPE", 303);
        CommonTransitionNewActivity transition =
                Robolectric.buildActivity(CommonTransitionNewActivity.class, intent).setup().get();
        // the transition's animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // visible() attaches the activity's window, so its views can be measured and laid out.
        CommonResultNewActivity result = Robolectric.buildActivity(CommonResultNewActivity.class,
                shadowOf(transition).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = (RecyclerView) result.findViewById(R.id.common_result_cards);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, and the explicit layout at 1080 by
        // 4000 is what makes the RecyclerView create its children. Without it, getChildAt(0) would
        // be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView content = (TextView) list.getChildAt(0).findViewById(R.id.common_result_text_content);
        assertEquals("2 apps are protected by App Lock.", content.getText().toString());
    }

    @Test
    public void theHomeCardShowsTheLockedAppsAndOpensAppLock() throws Exception {
        grantUsageAccess();
        setPassword("2468");
        AppLockClient.getAppLock().setLocked(GAME, true);
        AppLockClient.getAppLock().setLocked(CHAT, true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.home_card_list);
        // The exact 1080 by 2000 specs and the layout create the visible cards. The second idle
        // applies any updates the cards posted after binding.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View card = null;
        // Scans every laid-out card for view type 57 and keeps the last match.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildViewHolder(cards.getChildAt(i)).getItemViewType() == 57) {
                card = cards.getChildAt(i);
            }
        }
        assertNotNull(card);
        assertEquals("2", ((TextView) card.findViewById(R.id.home_enter_card_size)).getText().toString());
        assertEquals("Apps protected", ((TextView) card.findViewById(R.id.home_enter_card_unit)).getText().toString());

        // Drains the activities the home started while it set up, so that the next intent read is
        // the one the card click starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started
        }
        card.performClick();
        // With a password set, opening App Lock from the card asks for the password first.
        assertEquals(AppLockPasswordActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
