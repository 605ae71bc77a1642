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
import android.widget.EditText;
import android.widget.ListView;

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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
/** The app-lock jobs that need the binder joined at the app's start. */
public class AppLockBinderJobsTest {

    private static final String GAME = "com.example.game";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName(GAME, GAME + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.applock_password_input)).setText(text);
        activity.findViewById(R.id.applock_password_ok).performClick();
    }

    private void grantUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    private void setPassword(String password) {
        Activity init = Robolectric.setupActivity(AppLockPasswordInitActivity.class);
        type(init, password);
        type(init, password);
    }

    @Test
    public void lockingAnAppGoesThroughTheBinderAndStartsTheWatcher() {
        grantUsageAccess();
        assertTrue(AppLockEntryActivity.isAppLockReady(app));
        AppLockEntryActivity entry = Robolectric.setupActivity(AppLockEntryActivity.class);
        ListView list = entry.findViewById(R.id.applock_entry_list);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);

        assertEquals(java.util.Collections.singletonList(GAME), AppLockShare.getLockedApps(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), service.getComponent().getClassName());

        shadowOf(list).performItemClick(0);
        assertTrue(AppLockShare.getLockedApps(app).isEmpty());
    }

    /** The service reads the events up to the moment of its check: the event lies at least 1 ms before it. */
    private static void bringToFront(UsageStatsManager usm, String packageName) throws InterruptedException {
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLockService.CHECK_INTERVAL));
    }

    @Test
    public void aLockedAppThatComesToTheFrontAsksForThePassword() throws Exception {
        grantUsageAccess();
        setPassword("2468");
        // setting the password went on to the app-lock screens
        assertEquals(AppLockEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppLockClient.getAppLock().setLocked(GAME, true);
        ServiceController<AppLockService> controller = Robolectric.buildService(AppLockService.class).create();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        bringToFront(usm, GAME);

        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(AppLockPasswordActivity.class.getName(), lock.getComponent().getClassName());
        Activity password = Robolectric.buildActivity(AppLockPasswordActivity.class, lock).setup().get();
        type(password, "1111");
        assertFalse(password.isFinishing());
        type(password, "2468");
        assertTrue(password.isFinishing());

        // Unlocked: the same app in front again is not covered until another app came between.
        bringToFront(usm, GAME);
        assertNull(shadowOf(app).getNextStartedActivity());
        bringToFront(usm, "com.example.other");
        bringToFront(usm, GAME);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        controller.destroy();
    }
}
